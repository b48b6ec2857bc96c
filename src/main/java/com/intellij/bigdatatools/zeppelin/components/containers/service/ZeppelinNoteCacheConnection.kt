package com.intellij.bigdatatools.zeppelin.components.containers.service

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.models.interpreter.Interpreter
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project

/**
 * A note's connection with the note's last interpreter bindings kept at hand.
 */
class ZeppelinNoteCacheConnection(val connection: ZeppelinConnection,
                                  val noteId: String,
                                  val project: Project) : Disposable {
  @Volatile
  var cachedInterpreterBindings: List<Interpreter> = emptyList()
    private set

  private val bindingsListener = object : ZeppelinConnectionListener {
    override fun onConnected() = refreshInterpreterBindingsAsync()

    override fun updateInterpreterBindings(bindings: List<Interpreter>) {
      cachedInterpreterBindings = bindings
    }
  }

  init {
    connection.addListener(bindingsListener)
  }

  fun refreshInterpreterBindingsAsync() {
    if (connection.isConnected) connection.api.getInterpreterBindings(noteId)
  }

  override fun dispose() = connection.removeListener(bindingsListener)
}
