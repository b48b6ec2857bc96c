/*
 * Shows each visible Zeppelin paragraph title as a bold inlay at the end of the cell's first line
 * in the editor. On construction it adds inlays for every existing cell. After that it listens to
 * notebook events to add, update or drop inlays, keeping one inlay per cell in a map.
 * ParagraphTitleRenderer holds the mutable title text, and measures and paints it with the
 * editor's bold font. Calling dispose only unregisters the listener.
 */
package com.intellij.bigdatatools.zeppelin.editor.service

import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellAdded
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellRemoved
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorCustomElementRenderer
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.markup.TextAttributes

import java.awt.Font
import java.awt.Graphics
import java.awt.Rectangle

import kotlin.ranges.coerceAtLeast

class ZeppelinParagraphTitleManager(private val editor: EditorImpl,
                                    private val note: ZeppelinNotebook): NotebookChangeListener, Disposable {
  /**
   * Maps each cell to its title inlay, so a later change updates the existing inlay instead of
   * adding a second one.
   */
  private val titleInlays = hashMapOf<NotebookCell, Inlay<ParagraphTitleRenderer>>()

  init {
    for (cell in note.cells) {
      addOrUpdateCellTitle(cell)
    }
    note.addNotebookChangeListener(this)
  }

  override fun dispose() {
    note.removeNotebookChangeListener(this)
  }

  override fun onEvent(notebookEvent: NotebookEvent) {
    when (notebookEvent) {
      is CellAdded -> {
        // The hard cast throws for a non-Zeppelin cell, while the CellChanged branch below
        // silently skips such cells.
        val cell = notebookEvent.cell as ZeppelinCell
        addOrUpdateCellTitle(cell)
      }

      is CellRemoved -> removeCellTitle(notebookEvent.cell)

      is CellChanged -> {
        val cell = notebookEvent.cell as? ZeppelinCell ?: return
        when {
          // Title takes priority: if one event changes both title and config, only this branch
          // runs. A null title or a hidden title removes the inlay.
          notebookEvent.changedFields.contains("title") -> if (cell.title == null || !cell.titleVisible) removeCellTitle(cell) else addOrUpdateCellTitle(cell)
          // Handles a visibility flip from a config change; addOrUpdateCellTitle still does
          // nothing when the title is null.
          notebookEvent.changedFields.contains("config") -> if (cell.titleVisible) addOrUpdateCellTitle(cell) else removeCellTitle(cell)
        }
      }
    }
  }

  private fun addOrUpdateCellTitle(cell: ZeppelinCell) {
    // An empty title passes this check and renders as a placeholder, e.g. "" gives "[Untitled]"
    // and "Load" gives "[Load]".
    if (!cell.titleVisible || cell.title == null) return
    val inlay = titleInlays[cell]
    val title = "[${cell.title.takeIf { !it.isNullOrEmpty() } ?: "Untitled"}]"

    if (inlay == null) {
      // Anchored at the cell's start offset, so the title trails the cell's first line. If no
      // inlay comes back, nothing is recorded and a later event tries again.
      val newInlay = editor.inlayModel.addAfterLineEndElement(cell.textRange.startOffset, true,
                                                              ParagraphTitleRenderer(title = title, editor = editor)) as? Inlay<ParagraphTitleRenderer>
                     ?: return

      titleInlays[cell] = newInlay
    }
    else {
      // Reuses the inlay: updateSize asks calcWidthInPixels for the new width before repainting,
      // so a longer title is not clipped to the old width.
      inlay.renderer.title = title
      inlay.updateSize()
      inlay.repaint()
    }
  }

  private fun removeCellTitle(cell: NotebookCell) {
    // A no-op for a cell without an inlay, so a repeated removal does nothing.
    val inlay = titleInlays[cell] ?: return
    inlay.dispose()
    titleInlays.remove(cell)
  }

  private class ParagraphTitleRenderer(var title: String,
                                       private val editor: EditorImpl) : EditorCustomElementRenderer {
    override fun calcWidthInPixels(editor: Editor): Int {
      // getFontMetrics needs EditorImpl, so any other editor type throws here.
      editor as EditorImpl
      return editor.getFontMetrics(Font.BOLD).stringWidth(title)
    }

    override fun paint(inlay: Inlay<*>, g: Graphics, targetRegion: Rectangle, textAttributes: TextAttributes) {
      val fontMetrics = editor.getFontMetrics(Font.BOLD)
      g.font = fontMetrics.font
      // Centres the baseline in the region but never above the editor's ascent, then lifts it one
      // pixel. Example: height 20, font ascent 12, descent 4 gives 14; with editor ascent 13 the
      // max is 14, minus 1 gives 13 below targetRegion.y.
      val y: Int = editor.ascent.coerceAtLeast((targetRegion.height + fontMetrics.ascent - fontMetrics.descent) / 2) - 1
      g.color = editor.colorsScheme.defaultForeground
      g.drawString(title, targetRegion.x, targetRegion.y + y)
    }
  }
}
