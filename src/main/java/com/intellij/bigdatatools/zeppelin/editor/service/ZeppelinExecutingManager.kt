/*
 * Keeps a queue of cells for one Zeppelin notebook editor and sends them to the remote notebook.
 * addCellsToQueue replaces the queue, and the notebook listener removes the head cell when it
 * reports FINISHED and runs the next one. An ABORT status or a connect or disconnect event empties
 * the queue. init registers both listeners and stores the manager on the notebook file under KEY
 * so getFor can find it, and dispose undoes all three.
 */
package com.intellij.bigdatatools.zeppelin.editor.service

import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.components.remote.RemoteNotebookBase
import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.bigdatatools.zeppelin.models.notebook.ParagraphStatus
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

class ZeppelinExecutingManager(val project: Project, val editor: ZeppelinEditor, val remoteNotebook: RemoteNotebookBase) : Disposable, ZeppelinConnectionListener {
  private val noteFile: NotebookVirtualFile = editor.file
  private val note: ZeppelinNotebook = noteFile.notebook as ZeppelinNotebook
  private val connection: ZeppelinConnection = remoteNotebook.connection
  val executionCellQueue = mutableListOf<ZeppelinCell>()
  private var executionStarted: Boolean = false

  // Runs the next queued cell once the head of the queue has finished
  private val notebookListener = object : NotebookChangeListener {
    override fun onEvent(notebookEvent: NotebookEvent) {
      if (notebookEvent !is CellChanged) return
      if (!notebookEvent.changedFields.contains("status")) return
      val cell = notebookEvent.cell as ZeppelinCell
      val status = cell.status
      // Status events are ignored while the queue is empty.
      executionCellQueue.firstOrNull()?.let { firstCellInQueue ->
        val isCellFromQueue = firstCellInQueue == cell
        when {
          // Checked first, so a launched cell only sets the flag, even if its status also matches
          // a later branch.
          cell.isLaunched -> executionStarted = true
          // An abort of any cell, not only the head, drops the whole queue.
          status == ParagraphStatus.ABORT -> executionCellQueue.clear()
          // For queue [A, B], A finishing leaves [B] and runs B; a FINISHED from a cell that is
          // not the head changes nothing.
          status == ParagraphStatus.FINISHED && isCellFromQueue -> {
            executionCellQueue.removeAt(0)
            executionCellQueue.firstOrNull()?.let { nextCell ->
              remoteNotebook.runCell(nextCell)
            }
          }
          else -> {}
        }
      }
    }
  }

  private val connectionListener = object : ZeppelinConnectionListener {
    override fun onConnected() {
      executionStarted = false
      executionCellQueue.clear()
    }

    override fun onDisconnected(statusCode: Int?, reason: String?) {
      executionStarted = false
      executionCellQueue.clear()
    }
  }

  init {
    note.addNotebookChangeListener(notebookListener)
    connection.addListener(connectionListener)
    noteFile.putUserData(KEY, this)
  }

  fun addCellsToQueue(cells: List<ZeppelinCell>) {
    // While disconnected the call does nothing, so the previous queue stays.
    if (!connection.isConnected) return
    // Reset so hasTasksInQueue stays false until a queued cell reports being launched.
    executionStarted = false
    executionCellQueue.clear()
    executionCellQueue.addAll(cells)
    editor.executionProgressController.onCellRun(cells)
  }

  fun hasTasksInQueue() = executionCellQueue.isNotEmpty() && executionStarted

  fun runTasksFromQueueInBackground() {
    // Works on a snapshot, so the loop is unaffected if the queue changes meanwhile; every queued
    // cell is sent without waiting for the others to finish.
    val tasks = executionCellQueue.toList()
    tasks.forEach { remoteNotebook.runCell(it) }
  }

  override fun dispose() {
    note.removeNotebookChangeListener(notebookListener)
    connection.removeListener(connectionListener)
    noteFile.putUserData(KEY, null)
  }

  companion object {
    val KEY = Key<ZeppelinExecutingManager>("ZEPPELIN_EXECUTION_SERVICE")

    /**
     * Returns null when no manager is registered or after dispose.
     */
    fun getFor(noteFile: NotebookVirtualFile): ZeppelinExecutingManager? = noteFile.getUserData(KEY);
  }
}
