/*
 * Tracks whether any cell of a Zeppelin notebook is launched, exposing the answer as
 * hasRunningCells for callers to read. The flag is computed from all cells at construction and
 * then kept current from notebook events until dispose unregisters the listener.
 */
package com.intellij.bigdatatools.zeppelin.editor.toolbar

import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellAdded
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.openapi.Disposable

class ExecutingCellsController(private val note: ZeppelinNotebook) : NotebookChangeListener, Disposable {

  /**
   * Computed from note.cells before init registers the listener, since initialisers run in
   * declaration order.
   */
  var hasRunningCells: Boolean = isAnyCellLaunched()
    private set

  init {
    note.addNotebookChangeListener(this)
  }

  override fun dispose() {
    note.removeNotebookChangeListener(this)
  }

  override fun onEvent(notebookEvent: NotebookEvent) {
    if (notebookEvent is CellChanged) {
      // A full rescan is needed because one cell finishing may leave other cells still running.
      if (notebookEvent.changedFields.contains("status")) {
        hasRunningCells = isAnyCellLaunched()
      }
    }
    if (notebookEvent is CellAdded) {
      val cell = notebookEvent.cell as ZeppelinCell
      // An added cell can only set the flag, never clear it, because cells that were already
      // running are unaffected.
      if (cell.isLaunched) {
        hasRunningCells = true
      }
    }
    // Other events, such as a removal, can drop a running cell, so every cell is checked again.
    if (notebookEvent !is CellChanged && notebookEvent !is CellAdded) {
      hasRunningCells = isAnyCellLaunched()
    }
  }

  /**
   * False for a notebook with no cells.
   */
  private fun isAnyCellLaunched() = (note.cells.any { it.isLaunched })
}
