/*
 * Runs the cells of a local notebook on a temporary remote notebook. runCell empties that
 * notebook, asks the server to create a paragraph from the cell, waits until the server reports it
 * back, copies the server's id into the local cell and then runs it. Paragraph messages from the
 * server go through updateCell. It either completes a pending wait, matched by text, or merges the
 * paragraph into the local notebook. waitingAddingCells is the state shared by these two paths.
 * Local edits are only recorded for usage statistics, with isSynchronized always false.
 */
package com.intellij.bigdatatools.zeppelin.components.remote

import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellAdded
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellRemoved
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.editor.service.ZeppelinExecutingManager
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.notebook.LocalNotebook
import com.intellij.bigdatatools.zeppelin.statistics.ZeppelinNotebookUsageCollector
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CompletableDeferred

class RemoteNotebookShared(project: Project, connection: ZeppelinConnection, localNotebook: LocalNotebook) :
  RemoteNotebookBase(project, localNotebook, connection) {
  /**
   * Paragraphs that runCell has asked the server to create and whose ids have not yet come back.
   * runCell adds entries, and updateCell finds and removes them.
   */
  private val waitingAddingCells = ConcurrentLinkedQueue<WaitingParagraph>()

  override fun clearCellOutput(cell: ZeppelinCell) {
    ZeppelinNotebookUsageCollector.clearCellOutput(project, cell, isSynchronized)
    localNotebook.clearOutput(cell)
  }

  override fun runAll() {
    val cells = localNotebook.notebook.cells
    ZeppelinExecutingManager.getFor(localNotebook.file)?.let {
      it.addCellsToQueue(cells)
      // Every cell is queued and only the first is started here. On an empty notebook, nothing
      // is started.
      cells.firstOrNull()?.let { cell -> runCell(cell) }
      return
    }

    // Reached only when no executing manager exists for this notebook's file.
    throw IllegalStateException("Executor manager is not found")
  }

  override fun clearAllOutput() {
    runInSingleContext {
      val notebook = localNotebook.notebook
      notebook.cells.forEach { localNotebook.clearOutput(it) }
      ZeppelinNotebookUsageCollector.clearAllOutput(project, notebook, isSynchronized)
    }
  }

  override fun stopAll() {
    runToServer {
      api.stopAllParagraphs(notebookId)
      ZeppelinNotebookUsageCollector.stopAll(project, notebook, isSynchronized)
    }
  }

  /**
   * The index must be within the cell list, or the list access throws.
   */
  override fun runCell(index: Int) {
    val cell = notebook.cells[index]
    runCell(cell)
  }

  override fun runCell(cell: ZeppelinCell) = runToServer {
    api.clearTempNotebook()

    runInSingleContext {
      val text = cell.text
      val idAsync = CompletableDeferred<String>()
      // The entry is registered before createParagraph, so a server reply that arrives before
      // await still finds its wait.
      waitingAddingCells.add(WaitingParagraph(text, idAsync))

      // The paragraph is created at position 0 of the temporary notebook that was just emptied.
      api.createParagraph(0, cell)
      // Suspends until updateCell sees a paragraph with the same text. If none comes back, this
      // run never proceeds.
      val id = idAsync.await()
      updateParagraphId(cell, id)

      api.runCell(cellToRun(cell))
      ZeppelinNotebookUsageCollector.runCell(project, cell, isSynchronized)
    }
  }


  /** The server announces the paragraph runCell creates as added; it is taken like an update of it. */
  override fun addCell(jsonCell: JsonObject, index: Int) = updateCell(jsonCell)

  override fun updateCell(paragraphJson: JsonObject) = runInSingleContext {
    val cell = createCell(paragraphJson)

    // A paragraph created by runCell is matched by its text to hand back the id assigned by the server
    val waitingParagraph = waitingAddingCells.firstOrNull { it.text == cell.text }
    // With equal texts, the oldest wait wins. If two cells both hold "print(1)", the first
    // paragraph reported completes the wait queued first.
    if (waitingParagraph != null) {
      waitingParagraph.id.complete(cell.id)
      waitingAddingCells.remove(waitingParagraph)
      // A matched paragraph is neither merged into the local notebook nor counted as a server
      // update.
      return@runInSingleContext
    }

    ZeppelinNotebookUsageCollector.updateCellFromServer(project, notebook, cell, isSynchronized)
    updateParagraph(cell)
  }

  /**
   * Each read asks the api for the temporary notebook again and throws when there is none.
   */
  override val notebookId: String
    get() = api.getTempNotebook()?.id ?: throw IllegalStateException("Cannot connect to remote server")

  private fun updateParagraphId(cell: ZeppelinCell, id: String) {
    // The local cell takes the id the server gave its paragraph before cellToRun builds the run
    // request from it.
    localNotebook.updateCellField(cell, "id", id)
  }

  /**
   * Edits go only to usage statistics, and event types other than these three are ignored.
   */
  override fun onEvent(notebookEvent: NotebookEvent) {
    when (notebookEvent) {
      is CellAdded -> ZeppelinNotebookUsageCollector.addCell(project, notebookEvent.cell as ZeppelinCell, notebookEvent.index,
                                                             isSynchronized)
      is CellRemoved -> ZeppelinNotebookUsageCollector.removeCell(project, notebookEvent.cell as ZeppelinCell, isSynchronized)
      is CellChanged -> ZeppelinNotebookUsageCollector.cellEdit(project, notebookEvent.cell as ZeppelinCell, notebookEvent.changedFields,
                                                                isSynchronized)
    }
  }

  override val isSynchronized: Boolean = false

  private data class WaitingParagraph(val text: String, val id: CompletableDeferred<String>)
}
