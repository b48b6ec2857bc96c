/*
 * Gives an instance quick access to its manager's root connection and keeps the newest interpreter
 * settings that connection reports. Each connect triggers an asynchronous settings request. The
 * answer arrives later through updateInterpreterSettings and replaces the cached list.
 */
package com.intellij.bigdatatools.zeppelin.components

import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinNotebookApi
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.components.instance.ZeppelinConnectionManager
import com.intellij.bigdatatools.zeppelin.dependency.impl.Repository
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.bigdatatools.zeppelin.models.interpreter.ZepDependency
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig

/**
 * The instance's root connection with the last interpreter settings it heard kept at hand.
 */
class ZeppelinInstanceCachedConnection(private val manager: ZeppelinConnectionManager) {
  /**
   * Read from the manager on every access rather than stored; config is read the same way.
   */
  val connection: ZeppelinConnection
    get() = manager.rootConnection

  val config: RemoteConfig
    get() = manager.config

  val api: ZeppelinNotebookApi
    get() = connection.api

  val isConnected: Boolean
    get() = connection.isConnected

  /**
   * Volatile so a list written by the listener is seen by reading threads; it is only ever
   * replaced as a whole.
   */
  @Volatile
  var myCachedInterpreterSettings: List<InterpreterSettings> = emptyList()
    private set

  /** The dependencies of all interpreter settings, each once. */
  val interpreterDependencies: List<ZepDependency>
    get() = myCachedInterpreterSettings.flatMap { it.dependencies }.distinct()

  private val settingsListener = object : ZeppelinConnectionListener {
    override fun onConnected() = refreshInterpretersSettingsAsync()

    override fun updateInterpreterSettings(interpreterSettings: List<InterpreterSettings>) {
      myCachedInterpreterSettings = interpreterSettings
    }
  }

  init {
    // Added once, to the root connection that is current at construction.
    connection.addListener(settingsListener)
  }

  fun refreshInterpretersSettingsAsync() {
    // When disconnected, nothing is sent and the cached list stays as it was.
    if (isConnected) api.getInterpreterSettingsAsync()
  }

  fun getAllRepositories(): List<Repository> = api.getRepositories()

  fun addListener(listener: ZeppelinConnectionListener) = connection.addListener(listener)

  fun removeListener(listener: ZeppelinConnectionListener) = connection.removeListener(listener)
}
