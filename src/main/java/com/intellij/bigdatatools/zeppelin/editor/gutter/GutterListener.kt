/*
 * Keeps the run and status icons in a Zeppelin editor's gutter in step with paragraph execution.
 * Notebook events come in through onEvent, which keeps only added cells and cells whose status
 * field changed. The cell then passes through invokeUpdateGutter to updateGutter, which finds the
 * gutter renderers on the cell's first visual line, restyles each Zeppelin marker from the status
 * and repaints.
 */
package com.intellij.bigdatatools.zeppelin.editor.gutter

import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellAdded
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.zeppelin.models.notebook.ParagraphStatus
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.project.Project

class GutterListener(val editor: Editor) : NotebookChangeListener {
  /**
   * The project is read at construction, which throws when the editor has none.
   */
  val project: Project = editor.project ?: throw Exception("project not found")

  override fun onEvent(notebookEvent: NotebookEvent) {
    // A CellChanged event whose changedFields lack "status" returns here; other event types, and
    // cells that are not ZeppelinCell, also end without an update.
    val cell = when(notebookEvent) {
      is CellChanged -> if ("status" in notebookEvent.changedFields) notebookEvent.cell else return
      is CellAdded -> notebookEvent.cell
      else -> null
    } as? ZeppelinCell ?: return

    if (!cell.isInNote()) return

    invokeUpdateGutter(cell)
  }

  private fun invokeUpdateGutter(cell: ZeppelinCell) {
    // The gutter lookup and offset mapping below use the editor, so nothing runs once it is
    // disposed.
    if (editor.isDisposed) return
    updateGutter(cell, cell.status)
  }

  private fun updateGutter(cell: ZeppelinCell, paragraphStatus: ParagraphStatus) {
    val gutter = editor.gutter as EditorGutterComponentEx
    // The cell's start offset is mapped to a visual line, so the marker on the cell's first line
    // gets the new status.
    val cellLine = editor.offsetToVisualPosition(cell.textRange.startOffset).line

    val renderers = gutter.getGutterRenderers(cellLine)

    renderers.filterIsInstance<ZeppelinLineMarkerGutterIconRenderer>().forEach { renderer ->
      ZeppelinCellMarkerUtil.updateMarkerWithStatus(renderer, paragraphStatus)
    }
    gutter.repaint()
  }

}
