/*
 * Callbacks that a ZeppelinConnection delivers to its listeners; ZeppelinConnectionNotifier calls
 * the message-based ones after parsing the server's websocket messages.
 */
package com.intellij.bigdatatools.zeppelin.components.connections

import com.google.gson.JsonObject
import com.intellij.bigdatatools.zeppelin.models.connection.Progress
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinInfo
import com.intellij.bigdatatools.zeppelin.models.interpreter.Interpreter
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.bigdatatools.zeppelin.models.notebook.NotebookInfo
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook

/**
 * What a connection hears; every method does nothing unless overridden.
 */
interface ZeppelinConnectionListener {
  fun onConnected() {}

  fun onConnectionError(throwable: Throwable?) {}

  fun onDisconnected(statusCode: Int?, reason: String?) {}

  fun onZeppelinInfoChange(newInfo: ZeppelinInfo?) {}

  fun updateNotebookList(notebooks: List<NotebookInfo>) {}

  fun updateNotebook(notebook: ZeppelinNotebook) {}

  /**
   * Each listener receives its own deep copy of the paragraph object.
   */
  fun updateCell(paragraphJson: JsonObject) {}

  /**
   * index is 0 when the message carries none.
   */
  fun addCell(jsonCell: JsonObject, index: Int) {}

  fun removeCell(jsonCell: JsonObject) {}

  /**
   * Called only when the message has both an id and a patch.
   */
  fun pathParagraph(paragraphId: String, patch: String) {}

  /**
   * progress is 0 when the message carries none.
   */
  fun updateProgress(progress: Progress) {}

  fun updateInterpreterSettings(interpreterSettings: List<InterpreterSettings>) {}

  fun updateInterpreterBindings(bindings: List<Interpreter>) {}
}
