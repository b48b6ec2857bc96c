/*
 * Pings the Zeppelin server at half the idle timeout while the connection is up. It registers
 * itself as a child of the connection, so disposing the connection stops the pinging.
 */
package com.intellij.bigdatatools.zeppelin.components.connections

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinTimeouts
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.rfs.util.SimpleRfsUpdater

class KeepAliveService(private val connection: ZeppelinConnection) : Disposable {
  private val connectionChecker =
    SimpleRfsUpdater(this, updateIntervalMs = (ZeppelinTimeouts.IDLE_TIMEOUT / 2).toInt(), enableCaching = false)

  init {
    Disposer.register(connection, this)
    connectionChecker.scheduleUpdate {
      pingConnection()
      true
    }
  }

  override fun dispose() {
    connectionChecker.stopUpdate()
  }

  private fun pingConnection() {
    // Skips the ping while a connect is running or the socket is down.
    if (!connection.isConnected) return
    connection.api.pingZeppelin()
  }
}
