/*
 * Draws a table cell as link-coloured text and underlines it while the mouse is over that cell.
 * For each cell the table gets back the one shared Link component, set up with that cell's text,
 * background and hover flag. Mouse events whose source is a JTable update hoverRow and hoverColumn
 * and repaint the old and new cells, so the next paint shows or hides the underline. A click runs
 * onClick without any cell information.
 */
package com.jetbrains.bigdatatools.table.renderers

import com.intellij.util.ui.JBUI
import java.awt.Component
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JTable

class LinkRenderer : MaterialTableCellRenderer(), MouseListeningRenderer {
  private val linkLabel = Link()
  /**
   * A value of -1 in either field means no cell is hovered, and both fields are reset together.
   */
  private var hoverRow = -1
  private var hoverColumn = -1

  var onClick: (() -> Unit)? = null

    class Link() : JComponent() {
      var text: String = ""
      var hover = false


      override fun paintComponent(g: Graphics?) {
        super.paintComponent(g)
        val g2d = g as Graphics2D
        g2d.color = background
        g2d.fillRect(0, 0, width, height)
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g2d.color = JBUI.CurrentTheme.Link.linkColor()
        val fontMetrics = g2d.getFontMetrics(g2d.font)
        val glyphVector = g2d.font.createGlyphVector(g2d.fontRenderContext, text)
        val bounds = glyphVector.visualBounds
        // The baseline sits half the text's visual height plus the descent above the bottom edge;
        // for example, height 20, text height 10 and descent 3 give y = 12.
        g2d.drawString(text, 0, (height - bounds.height / 2 - fontMetrics.descent).toInt())
        if (hover) {
          // The underline runs one pixel below that baseline and spans the glyphs' visual bounds.
          val y = (height - bounds.height / 2 - fontMetrics.descent).toInt() + 1
          g.drawLine(bounds.x.toInt(), y, (bounds.x + bounds.width).toInt(), y)
        }
      }
    }


  override fun getTableCellRendererComponent(table: JTable?,
                                             value: Any?,
                                             isSelected: Boolean,
                                             hasFocus: Boolean,
                                             row: Int,
                                             column: Int): Component {
    val component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column)
    linkLabel.background = component.background
    linkLabel.text = value?.toString() ?: ""
    linkLabel.hover = hoverRow == row && hoverColumn == column
    return linkLabel
  }

  //MouseListeningRenderer
  override fun mouseEntered(e: MouseEvent?) = update(e)

  override fun mouseClicked(e: MouseEvent?) {
    onClick?.invoke()
  }

  override fun mouseExited(e: MouseEvent?) {
    if (hoverColumn != -1 && hoverRow != -1) {
      (e?.source as? JTable)?.let { table ->
        table.repaint(table.getCellRect(hoverRow, hoverColumn, false))
        hoverColumn = -1
        hoverRow = -1
      }
    }
  }

  override fun mouseMoved(e: MouseEvent?) = update(e)

  private fun update(e: MouseEvent?) {
    (e?.source as? JTable)?.let { table ->
      val row = table.rowAtPoint(e.point)
      val col = table.columnAtPoint(e.point)
      // Nothing needs repainting while the pointer stays in the same cell; rowAtPoint and
      // columnAtPoint give -1 outside the cells.
      if (hoverColumn == col && hoverRow == row)
        return
      // The cell being left is repainted so its underline disappears, then the new cell is
      // repainted so it gains one.
      if (hoverRow != -1 && hoverColumn != -1) {
        table.repaint(table.getCellRect(hoverRow, hoverColumn, false))
      }
      hoverRow = row
      hoverColumn = col
      if (hoverRow != -1 && hoverColumn != -1) {
        table.repaint(table.getCellRect(hoverRow, hoverColumn, false))
      }
    }
  }
}
