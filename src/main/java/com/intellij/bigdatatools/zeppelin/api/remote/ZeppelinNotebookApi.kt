/*
 * Notebook-level operations against a Zeppelin server, built on the WebSocket and REST clients of
 * the global API. Most calls forward straight to the WebSocket client along with the inherited
 * credentials. Stopping all paragraphs and interpreter changes go through REST instead, and the
 * stop call runs on a background coroutine. Interpreter setting updates and temp-notebook cleanup
 * depend on state held by the base class.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

import com.intellij.bigdatatools.zeppelin.api.remote.rest.ZeppelinRestApi
import com.intellij.bigdatatools.zeppelin.components.connections.parser.ZeppelinVersionAdapter
import com.intellij.bigdatatools.zeppelin.models.interpreter.Interpreter
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.bigdatatools.zeppelin.models.notebook.ParagraphStatus
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ZeppelinNotebookApi(zeppelinWebSocketAPI: ZeppelinWebSocketAPI,
                          zeppelinRestApi: ZeppelinRestApi,
                          remoteConfig: RemoteConfig)
  : ZeppelinGlobalApi(zeppelinWebSocketAPI, zeppelinRestApi, remoteConfig) {

  /**
   * Connecting to the notebook folder only requests the note infos through the base class.
   */
  fun initNotebookFolderConnection() {
    getNoteInfosAsync()
  }

  fun getNotebookAsync(notebookId: String) {
    zeppelinWebSocketAPI.getNote(notebookId, credentials)
  }

  fun createParagraph(index: Int, cell: ZeppelinCell) {
    zeppelinWebSocketAPI.createParagraph(index, cell, credentials)
  }

  fun removeParagraph(id: String) {
    zeppelinWebSocketAPI.removeParagraph(id, credentials)
  }

  fun runCell(cell: ZeppelinCell) {
    zeppelinWebSocketAPI.runParagraph(cell, credentials)
  }

  fun clearParagraphOutput(paragraph: ZeppelinCell) {
    zeppelinWebSocketAPI.clearParagraphOutput(paragraph, credentials)
  }

  fun runAll(notebookId: String, cells: List<ZeppelinCell>) {
    zeppelinWebSocketAPI.runAllParagraphs(notebookId, cells, credentials)
  }

  /**
   * Runs the REST stop request in GlobalScope so the caller does not wait for it. The returned Job
   * lets the caller join or cancel that request.
   */
  fun stopAllParagraphs(notebookId: String): Job {
    return GlobalScope.launch {
      zeppelinRestApi.stopAllParagraphs(notebookId)
    }
  }

  fun clearAllOutputs(notebookId: String) {
    zeppelinWebSocketAPI.clearAllOutputs(notebookId, credentials)
  }

  fun commitParagraph(paragraph: ZeppelinCell) {
    zeppelinWebSocketAPI.commitParagraph(paragraph, credentials)
  }

  fun restartInterpreter(interpreterId: String, notebookId: String) {
    zeppelinRestApi.restartInterpreter(interpreterId, notebookId)
  }

  fun saveInterpreterBindings(bindings: List<Interpreter>, notebookId: String) {
    // The notebook id must not be blank. The assert only fires when JVM assertions are enabled.
    assert(notebookId.isNotBlank())
    // Only interpreters marked selected are sent, as ids in their original order. For example,
    // bindings A (selected), B and C (selected) send [A.id, C.id].
    val bindingsIds = bindings.asSequence()
      .filter { it.selected }
      .map { it.id }
      .toList()

    zeppelinWebSocketAPI.saveListOfBindingInterpreters(notebookId, bindingsIds, credentials)
  }

  fun updateInterpreterSetting(interpreterSettings: InterpreterSettings) {
    // Does nothing while innerZeppelinInfo is null, because the version adapter for the REST
    // request is picked from it.
    innerZeppelinInfo?.also {
      zeppelinRestApi.updateInterpreterSetting(interpreterSettings, ZeppelinVersionAdapter.getInstance(it))
    }
  }

  fun clearTempNotebook() {
    // Returns at once when there is no temp notebook.
    val tempNote = tempNotebook ?: return

    // A paragraph counts as unused when it has finished, errored or aborted, or when its text is
    // empty and it is still READY.
    val unusedParagraphs = tempNote.cells.filter { value ->
      setOf(ParagraphStatus.ERROR,
            ParagraphStatus.ABORT,
            ParagraphStatus.FINISHED).contains(value.status)
      || (value.text == "" && value.status == ParagraphStatus.READY)
    }

    // Cleanup only starts once at least 10 unused paragraphs have built up. With 9, nothing is
    // removed; with 10, all 10 are removed one by one.
    if (unusedParagraphs.size < 10)
      return

    unusedParagraphs.forEach {
      removeParagraph(it.id)
    }
  }
}
