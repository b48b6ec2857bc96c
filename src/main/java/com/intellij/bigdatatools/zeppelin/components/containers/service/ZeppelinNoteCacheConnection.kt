package com.intellij.bigdatatools.zeppelin.components.containers.service

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project

/**
 * A note's connection, on which the server is asked again for the note's interpreter bindings.
 */
class ZeppelinNoteCacheConnection(val connection: ZeppelinConnection,
                                  val noteId: String,
                                  val project: Project) : Disposable {
  fun refreshInterpreterBindingsAsync() {
    if (connection.isConnected) connection.api.getInterpreterBindings(noteId)
  }

  override fun dispose() {}
}
