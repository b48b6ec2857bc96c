/*
 * Forwards notebook editor actions to the remote notebook (running, stopping and clearing cells).
 * It also opens interpreter bindings through the note controller and opens the note in the system
 * browser.
 */
package com.intellij.bigdatatools.zeppelin.components.containers.service

import com.intellij.bigdatatools.zeppelin.components.containers.controller.ZeppelinNoteController
import com.intellij.bigdatatools.zeppelin.components.remote.RemoteNotebookBase
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.ide.BrowserUtil

class ContainerActions(private val remoteNotebook: RemoteNotebookBase,
                       private val noteController: ZeppelinNoteController) {

  fun runAll() {
    remoteNotebook.runAll()
  }

  fun stopAll() {
    remoteNotebook.stopAll()
  }

  fun clearAllOutputs() {
    remoteNotebook.clearAllOutput()
  }

  fun clearCellOutput(cellIndex: Int) {
    // The index refers to the local copy's cell list, so an out-of-range index throws before
    // anything reaches the remote notebook.
    val cell = remoteNotebook.localNotebook.notebook.cells[cellIndex]
    remoteNotebook.clearCellOutput(cell)
  }

  fun runParagraph(cellIndex: Int) {
    remoteNotebook.runCell(cellIndex)
  }

  fun openInterpreterBindings() =
    noteController.showInterpreterBindings()

  fun openInExternalBrowser() {
    // Joins the configured HTTP base URL, the web UI's notebook route and the local notebook id,
    // with no encoding.
    val url = remoteNotebook.connection.remoteConfig.fullHttpUrl + "/#/notebook/" + remoteNotebook.localNotebook.notebookId
    BrowserUtil.browse(url)
  }
}
