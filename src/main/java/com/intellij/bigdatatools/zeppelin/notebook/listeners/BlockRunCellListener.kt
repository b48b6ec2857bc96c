/*
 * Keeps one guarded block per cell in a map. A CellChanged event whose changed fields include
 * "status" adds a guard over the cell's whole text range once the cell is launched, and removes it
 * once it is not. CellRemoved drops the cell's guard, and other events are ignored.
 */
package com.intellij.bigdatatools.zeppelin.notebook.listeners

import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellRemoved
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.notebooks.core.impl.editor.NotebookEditorUtils
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker

/**
 * Keeps a running paragraph's text from being edited (a guarded block over it) until it has run.
 */
class BlockRunCellListener(private val editor: Editor) : NotebookChangeListener {
  /**
   * Keyed by the cell objects, so a guard is found again only through the same (equal) cell.
   */
  private val guards = mutableMapOf<NotebookCell, RangeMarker>()

  override fun onEvent(notebookEvent: NotebookEvent) {
    when (notebookEvent) {
      is CellRemoved -> unblock(notebookEvent.cell)
      is CellChanged -> {
        val cell = notebookEvent.cell as? ZeppelinCell ?: return
        if ("status" !in notebookEvent.changedFields) return
        // A cell that is already guarded keeps its first block, so repeated status changes while
        // running add no duplicate. The block covers the range the cell had at launch.
        if (cell.isLaunched && cell !in guards) {
          guards[cell] = editor.document.createGuardedBlock(cell.textRange.startOffset, cell.textRange.endOffset).apply {
            putUserData(NotebookEditorUtils.READONLY_MARKER_REASON, "The paragraph is running.")
          }
        }
        else if (!cell.isLaunched) unblock(cell)
      }
      else -> {}
    }
  }

  private fun unblock(cell: NotebookCell) {
    // remove gives null for an unguarded cell, so unblocking it does nothing.
    guards.remove(cell)?.let { editor.document.removeGuardedBlock(it) }
  }
}
