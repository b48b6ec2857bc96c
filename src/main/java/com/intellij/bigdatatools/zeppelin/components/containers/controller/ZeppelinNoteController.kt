/*
 * Holds the interpreter bindings the server pushes for one note and sends changes back.
 * refreshBindings only sends a request, and the answer comes back later through
 * updateInterpreterBindings. The dialog reads the controller, and confirming it sends the new list
 * through saveInterpreterBindings.
 */
package com.intellij.bigdatatools.zeppelin.components.containers.controller

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.idea.settings.notebook.bindings.InterpreterBindingsSettingsDialog
import com.intellij.bigdatatools.zeppelin.models.interpreter.Interpreter
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project

/**
 * The interpreter bindings of the note a connection runs (the note id is asked when needed): the ones last heard from the
 * server, and the dialog that changes them.
 */
class ZeppelinNoteController(val project: Project,
                             private val connection: ZeppelinConnection,
                             private val noteIdProvider: () -> String?) : ZeppelinConnectionListener, Disposable {
  /**
   * Volatile, so a list written by the connection callback is seen by readers on other threads.
   */
  @Volatile
  var bindings: List<Interpreter> = emptyList()
    private set

  val noteId: String?
    get() = noteIdProvider()

  init {
    // Listens from construction on; dispose removes the listener again.
    connection.addListener(this)
  }

  override fun updateInterpreterBindings(bindings: List<Interpreter>) {
    this.bindings = bindings
  }

  fun refreshBindings() {
    // Sends nothing when disconnected or without a note id; the reply replaces bindings through
    // updateInterpreterBindings.
    if (connection.isConnected) noteId?.let { connection.api.getInterpreterBindings(it) }
  }

  fun showInterpreterBindings() {
    val dialog = InterpreterBindingsSettingsDialog(this, project)
    // Saves only when the dialog is closed with OK.
    if (dialog.showAndGet()) saveInterpreterBindings(dialog.bindings)
  }

  fun saveInterpreterBindings(bindings: List<Interpreter>) {
    // No-op while the provider returns a null note id.
    noteId?.let { connection.api.saveInterpreterBindings(bindings, it) }
  }

  override fun dispose() = connection.removeListener(this)
}
