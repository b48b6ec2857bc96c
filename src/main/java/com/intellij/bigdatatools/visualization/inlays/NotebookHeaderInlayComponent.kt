/*
 * Paints the header strip above a notebook's first cell: a horizontal separator, continued into
 * the gutter. While the pointer is in the strip's bottom 20 scaled pixels, an "Add paragraph"
 * button is centred on the line. Mouse moves toggle the hover flag and repaint the strip. A click
 * in the middle of that strip inserts a cell above the first cell through an editor action. The
 * firstCellSelected flag is set from outside and read only in paintComponent, where it tints the
 * bottom half line height with SELECTED_CELL_COLOR.
 */
package com.intellij.bigdatatools.visualization.inlays

import com.intellij.bigdatatools.notebooks.core.impl.editor.psiCell
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.visualization.inlays.utils.NotebookInlayUtils
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.impl.FontInfo
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.LineMarkerRenderer
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI.CurrentTheme.Link
import java.awt.Cursor
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener
import javax.swing.JComponent

class NotebookHeaderInlayComponent(private val editor: EditorImpl) : InlayComponent(), MouseListener, MouseMotionListener {

  private var mouseOverNewParagraphArea = false
  /**
   * Painting does not change on its own when this is set; the caller must trigger the repaint.
   */
  var firstCellSelected = false

  init {
    addMouseListener(this)
    addMouseMotionListener(this)
    cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)
    addGutterLine()
  }

  // Continues the header separator line into the editor gutter.
  private fun addGutterLine() {
    editor.markupModel.addRangeHighlighter(0, 0, 999, null, HighlighterTargetArea.LINES_IN_RANGE).apply {
      lineMarkerRenderer = object : LineMarkerRenderer {
        override fun paint(editor: Editor?, g: Graphics, unusedArea: Rectangle?) {
          val gutterComponentEx = this@NotebookHeaderInlayComponent.editor.gutterComponentEx as JComponent
          val gutterWidth = gutterComponentEx.width
          // height here is the header component's height, so the gutter segment lines up with the
          // separator drawn at the same y in paintComponent.
          val y = height / 2

          g.color = this@NotebookHeaderInlayComponent.editor.colorsScheme.getColor(EditorColors.RIGHT_MARGIN_COLOR)
          g.drawLine(0, y, gutterWidth + 5, y)
        }
      }
    }
  }

  override fun mouseReleased(e: MouseEvent?) {
  }

  override fun mouseEntered(e: MouseEvent?) {
  }

  private fun createParagraphAbove() {
    val file = FileDocumentManager.getInstance().getFile(editor.document)
    if (file != null) {
      // Editors not backed by a notebook file, and notebooks with no cells, do nothing.
      val virtualFile = file as? NotebookVirtualFile ?: return
      val notebook = virtualFile.notebook
      if (notebook.cells.isNotEmpty()) {
        val cell = notebook.cells.get(0)
        val cellPsi = cell.psiCell(editor)
        NotebookInlayUtils.performCellAction(editor, cellPsi, "ZeppelinInsertCellAboveAction")
      }
    }
  }

  override fun mouseClicked(e: MouseEvent) {
    // Only the middle 60% of the width counts. For example, with a width of 500 the click must
    // land at an x between 100 and 400, inside the hover strip.
    if (mouseOverNewParagraphArea && (e.x > width * 0.2 && e.x < width * 0.8)) {
      createParagraphAbove()
    }
  }

  override fun mouseExited(e: MouseEvent?) {
    if (mouseOverNewParagraphArea) {
      mouseOverNewParagraphArea = false
      repaint(0, height - JBUIScale.scale(20), width, height)
    }
  }

  override fun mousePressed(e: MouseEvent?) {
  }

  override fun mouseMoved(e: MouseEvent) {
    // The hover strip is the bottom 20 scaled pixels. For example, with a height of 40 at scale 1,
    // any y above 20 counts.
    val hoverOverNewParagraphArea = e.y > height - JBUIScale.scale(20)
    // Repaints only when the flag flips, not on every move.
    if (hoverOverNewParagraphArea != mouseOverNewParagraphArea) {
      mouseOverNewParagraphArea = hoverOverNewParagraphArea
      repaint(0, height - JBUIScale.scale(20), width, height)
    }
  }

  override fun mouseDragged(e: MouseEvent?) {
  }

  override fun paintComponent(g: Graphics) {
    // Works on a copy, disposed at the end, so colour, font and hint changes do not leak into the
    // caller's Graphics.
    val g2d = g.create() as Graphics2D

    if (firstCellSelected) {
      g2d.color = SELECTED_CELL_COLOR
      // For example, with a lineHeight of 20 and a height of 40, rows 30 to 40 get the selection
      // colour and rows 0 to 31 the background. The one-pixel overlap is covered by the background
      // fill.
      g2d.fillRect(0, height - editor.lineHeight / 2, width, editor.lineHeight / 2)
      g2d.color = editor.backgroundColor
      g2d.fillRect(0, 0, width, height - editor.lineHeight / 2 + 1)
    } else {
      g2d.color = editor.backgroundColor
      g2d.fillRect(0, 0, width, height)
    }

    if (mouseOverNewParagraphArea) {
      // Used only for the descent when placing the button vertically.
      val fontMetrics = FontInfo.getFontMetrics(font, g2d.fontRenderContext)
      val vector = g2d.font.createGlyphVector(g2d.fontRenderContext, newParagraphHint)
      val bounds = vector.visualBounds
      val halfHeight = height / 2
      val halfWidth = width / 2
      val halfBoundsWidth = (bounds.width / 2).toInt()

      g2d.color = editor.colorsScheme.getColor(EditorColors.RIGHT_MARGIN_COLOR)
      // The separator is broken around the label. For example, with a width of 400 and a label
      // width of 100, the segments run from 0 to 150 and from 250 to 400.
      g2d.drawLine(0, halfHeight, halfWidth - halfBoundsWidth, halfHeight)
      g2d.drawLine(halfWidth + halfBoundsWidth, halfHeight, width, halfHeight)

      val newParagraphButtonRadius = 8
      val buttonBounds = 3
      val xPos = (width / 2 - bounds.width / 2).toInt()
      val yPos = (height - bounds.height - fontMetrics.descent).toInt() - buttonBounds

      g2d.color = editor.backgroundColor
      // The filled rounded rectangle clears the area behind the label before its border is drawn.
      g2d.fillRoundRect(xPos - buttonBounds,
                      yPos,
                      bounds.width.toInt() + buttonBounds * 2,
                      bounds.height.toInt() + buttonBounds * 2,
                      newParagraphButtonRadius,
                      newParagraphButtonRadius)

      g2d.color = editor.colorsScheme.getColor(EditorColors.RIGHT_MARGIN_COLOR)
      g2d.drawRoundRect(xPos - buttonBounds,
                      yPos,
                      bounds.width.toInt() + buttonBounds * 2,
                      bounds.height.toInt() + buttonBounds * 2,
                      newParagraphButtonRadius,
                      newParagraphButtonRadius)
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
      val component: JComponent = editor.component
      g2d.font = component.font
      g2d.color = Link.linkColor()
      // The baseline sits half the label height above the bottom edge.
      g2d.drawString(newParagraphHint, halfWidth - halfBoundsWidth, height - (bounds.height / 2).toInt())
    } else {
      g2d.color = editor.colorsScheme.getColor(EditorColors.RIGHT_MARGIN_COLOR)
      val y = height / 2
      g2d.drawLine(0, y, width, y)
    }

    g2d.dispose()
  }


  companion object {
    /**
     * Built once, when the class is loaded, with the first keyboard shortcut bound to the same
     * action that clicks trigger.
     */
    private val newParagraphHint = "Add paragraph (${KeymapUtil.getFirstKeyboardShortcutText("ZeppelinInsertCellAboveAction")})"
  }

}
