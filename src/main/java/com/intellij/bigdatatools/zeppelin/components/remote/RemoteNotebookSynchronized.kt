/*
 * Keeps a local notebook and its Zeppelin server copy in step in both directions. Local edit
 * events and commands go out through runToServer as API calls, and server pushes (whole notebook,
 * paragraph updates, text patches, adds, removes) come back through runFromServer into
 * localNotebook. Sent paragraph copies are queued so that the server's echo of the same text is
 * dropped rather than applied again. Adding a cell suspends on a CompletableDeferred until addCell
 * sees the server's paragraph at the awaited index, and that paragraph's id is then written into
 * the local cell. Disconnecting clears all of this waiting state and releases any pending add with
 * null.
 */
package com.intellij.bigdatatools.zeppelin.components.remote

import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellAdded
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellRemoved
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.parser.ZeppelinVersionAdapter
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebookSchema
import com.intellij.bigdatatools.zeppelin.notebook.LocalNotebook
import com.intellij.bigdatatools.zeppelin.notebook.listeners.BlockLastCellListener
import com.intellij.bigdatatools.zeppelin.statistics.ZeppelinNotebookUsageCollector
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CompletableDeferred
import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue

class RemoteNotebookSynchronized(connection: ZeppelinConnection, localNotebook: LocalNotebook,
                                 project: Project) : RemoteNotebookBase(project, localNotebook, connection) {

  override val notebookId: String
    get() = localNotebook.notebookId

  /**
   * Copies of cells sent by sendChangeCell; an incoming paragraph with the same id and text
   * consumes one entry and is treated as this client's own echo.
   */
  private val waitingChangingCells = ConcurrentLinkedQueue<ZeppelinCell>()
  private val waitingChangingPaths = ConcurrentLinkedQueue<String>()

  /**
   * -1 means no add is awaited; set together with newCellWaiter while a createParagraph reply is
   * pending.
   */
  private var waitingIndex = -1
  private var newCellWaiter: CompletableDeferred<ZeppelinCell?>? = null

  private var lastCellBlocker: BlockLastCellListener? = null

  override val isSynchronized: Boolean
    get() = true

  /**
   * Add and remove are exclusive branches, but CellChanged is checked separately. A change whose
   * only field is "id" is not sent, since ids are assigned from the server reply in sendAddCell.
   */
  override fun onEvent(notebookEvent: NotebookEvent) {
    runToServer {
      if (notebookEvent is CellAdded) {
        sendAddCell(notebookEvent.cell as ZeppelinCell, notebookEvent.index)
      }
      else if (notebookEvent is CellRemoved) {
        sendRemoveCell(notebookEvent.cell as ZeppelinCell)
      }

      if (notebookEvent is CellChanged) {
        if (notebookEvent.changedFields == setOf("id")) return@runToServer
        val cell = notebookEvent.cell as ZeppelinCell
        // Output changed to null means it was cleared locally, so a clear request is sent as well
        // as the commit.
        if (notebookEvent.changedFields.contains(ZeppelinNotebookSchema.cellOutput) && cell.output ==  null) {
          clearCellOutput(cell)
        }
        sendChangeCell(cell)
        ZeppelinNotebookUsageCollector.cellEdit(project, cell, notebookEvent.changedFields, isSynchronized)
      }
    }
  }

  override fun onConnected() {
    localNotebook.writable = true
    localNotebook.zeppelinInfo = connection.zeppelinInfo

    val notebook = localNotebook.editor

    // The blocker is installed only when server info is known and its version disallows removing
    // the last cell.
    connection.zeppelinInfo?.let { connectedInfo ->
      if (!ZeppelinVersionAdapter.getInstance(connectedInfo).isAllowedRemoveLastCell) {
        lastCellBlocker = BlockLastCellListener(notebook)
        lastCellBlocker?.let {
          localNotebook.subscribeToAllEvents(it)
        }
      }
    }

    super.onConnected()
  }

  /**
   * complete(null) resumes a suspended waitAddedCellFromServer, which then returns null so
   * sendAddCell changes nothing.
   */
  override fun onDisconnected(statusCode: Int?, reason: String?) {
    lastCellBlocker?.let {
      it.destroy()
      localNotebook.unsubscribeFromAllEvents(it)
      lastCellBlocker = null
    }

    localNotebook.writable = false
    waitingChangingCells.clear()
    waitingChangingPaths.clear()
    waitingIndex = -1
    newCellWaiter?.complete(null)
    newCellWaiter = null
  }

  override fun runAll() {
    runToServer {
      // Pending local edits are committed first so the server runs the current text.
      localNotebook.commitChangesToRemote()
      api.runAll(localNotebook.notebookId, localNotebook.notebook.cells.map { cellToRun(it) })

      ZeppelinNotebookUsageCollector.runAll(project, notebook, isSynchronized)
    }
  }

  override fun stopAll() {
    runToServer {
      localNotebook.commitChangesToRemote()
      api.stopAllParagraphs(localNotebook.notebookId)
      ZeppelinNotebookUsageCollector.stopAll(project, notebook, isSynchronized)
    }
  }

  override fun clearAllOutput() {
    runToServer {
      localNotebook.commitChangesToRemote()
      api.clearAllOutputs(localNotebook.notebookId)
      ZeppelinNotebookUsageCollector.clearAllOutput(project, notebook, isSynchronized)
    }
  }

  override fun runCell(index: Int) {
    runToServer {
      // The index is not range-checked here; an out-of-range value throws inside the coroutine.
      val paragraph = localNotebook.notebook.cells[index]
      runCell(paragraph)
    }
  }

  override fun runCell(cell: ZeppelinCell) {
    localNotebook.commitChangesToRemote()
    api.runCell(cellToRun(cell))
    ZeppelinNotebookUsageCollector.runCell(project, cell, isSynchronized)
  }

  override fun clearCellOutput(cell: ZeppelinCell) = runToServer {
    ZeppelinNotebookUsageCollector.clearCellOutput(project, cell, isSynchronized)
    api.clearParagraphOutput(cell)
  }

  /**
   * The first notebook pushed by the server after creation is ignored; only later ones replace the
   * local notebook.
   */
  private var firstNotebookUpdateReceived = false

  override fun updateNotebook(notebook: ZeppelinNotebook) {
    runFromServer {
      if (!firstNotebookUpdateReceived) {
        firstNotebookUpdateReceived = true
        return@runFromServer
      }

      localNotebook.replaceNotebook(notebook)
    }
  }

  override fun updateCell(paragraphJson: JsonObject) {
    runFromServer {
      val paragraph = createCell(paragraphJson)
      // An update matching a pending sent copy is consumed and dropped instead of overwriting
      // local state.
      val isChanged = removeFromChangeCell(paragraph)
      if (isChanged) return@runFromServer
      updateParagraph(paragraph)

      ZeppelinNotebookUsageCollector.updateCellFromServer(project, notebook, paragraph, isSynchronized)
    }
  }

  /**
   * Only the first match is removed, so two identical sends need two matching echoes before later
   * updates apply again.
   */
  private fun removeFromChangeCell(paragraph: ZeppelinCell): Boolean {
    val foundCell = waitingChangingCells.firstOrNull {
      it.id == paragraph.id && it.text == paragraph.text
    }
    if (foundCell != null) waitingChangingCells.remove(foundCell)
    return foundCell != null
  }

  private fun removeFromChangePath(paragraph: ZeppelinCell): Boolean {
    return waitingChangingPaths.remove(paragraph.id)
  }

  /**
   * Parses a patch in diff-match-patch text form and returns element 0 of patchApply, the patched
   * text; the per-hunk success flags are not checked.
   */
  private fun patchParagraph(patchText: String, paragraphText: String): String {
    val dfm_ = DiffMatchPatch()
    val patches = dfm_.patchFromText(patchText).toList()
    val patchesList = LinkedList(patches)
    return dfm_.patchApply(patchesList, paragraphText)[0].toString()
  }

  override fun pathParagraph(paragraphId: String, patch: String) {
    runFromServer {
      val paragraph = localNotebook.notebook.cells.firstOrNull { it.id == paragraphId }
      if (paragraph != null) {
        val text = patchParagraph(patch, paragraph.text)
        // The copy is edited with notifications muted, so setting its source raises no local event
        // and the original cell stays untouched until updateParagraph.
        val copyParagraph = paragraph.copy()
        copyParagraph.runWithMuteNotification {
          copyParagraph.source = text
        }

        val isChanged = removeFromChangePath(copyParagraph)
        if (isChanged) return@runFromServer
        updateParagraph(copyParagraph)
        ZeppelinNotebookUsageCollector.updateCellFromServer(project, notebook, copyParagraph, isSynchronized)
      }
    }
  }

  override fun removeCell(jsonCell: JsonObject) {
    runFromServer {
      val cell = createCell(jsonCell)
      localNotebook.removeCell(cell)
      val zeppelinCell = notebook.getSimilarCell(cell)
      if (zeppelinCell != null) {
        ZeppelinNotebookUsageCollector.removeCell(project, zeppelinCell, isSynchronized)
      }
    }
  }

  override fun addCell(jsonCell: JsonObject, index: Int) {
    runFromServer {

      val cell = createCell(jsonCell)

      // Example: sendAddCell at index 3 sets waitingIndex to 3, so a server add at index 3
      // completes the waiter instead of inserting a second cell; an add at any other index is
      // inserted normally.
      if (newCellWaiter != null && index == waitingIndex) {
        newCellWaiter?.complete(cell)
      }
      else {
        localNotebook.addCell(cell, index)
        ZeppelinNotebookUsageCollector.addCell(project, cell, index, isSynchronized)
      }
    }
  }

  /**
   * Only new local cells, which have an empty id, are sent; the server-created paragraph supplies
   * the id.
   */
  private suspend fun sendAddCell(cell: ZeppelinCell, index: Int) {
    if (cell.id != "") {
      logger.warn("Invoke add cell to server with non-empty id")
      return
    }
    val gottenCell = waitAddedCellFromServer(index, cell)
    // If the waiter was released by a disconnect, gottenCell is null and nothing is updated.
    if (gottenCell != null) {
      // A null result means the cell is no longer in the local notebook, so it is removed from the server
      val updatedCell = localNotebook.updateCellField(cell, "id", gottenCell.id)
      if (updatedCell == null) {
        runToServer {
          sendRemoveCell(gottenCell)
        }
      }
    }
  }

  private suspend fun waitAddedCellFromServer(index: Int, cell: ZeppelinCell): ZeppelinCell? {
    // Waiter and index are set before createParagraph so that even an immediate server reply is
    // matched. Only one add can be awaited at a time.
    newCellWaiter = CompletableDeferred<ZeppelinCell?>()
    waitingIndex = index
    api.createParagraph(index, cell)
    val addedCell = newCellWaiter?.await()
    newCellWaiter = null
    waitingIndex = -1
    return addedCell
  }

  private fun sendRemoveCell(cell: ZeppelinCell) {
    if (cell.id == "") {
      logger.warn("Invoke remove cell to server with empty id")
      return
    }
    api.removeParagraph(cell.id)
  }

  /**
   * An empty id is only logged; the cell is still queued and committed.
   */
  private fun sendChangeCell(cell: ZeppelinCell) {
    if (cell.id == "") {
      logger.warn("Invoke remove cell to server with empty id")
    }
    waitingChangingCells.add(cell.copy())
    api.commitParagraph(cell)
  }
}
