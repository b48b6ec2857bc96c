/*
 * Checks whether a websocket is still alive. Pong frames and text messages refresh lastUpdate, and
 * a check scheduled at half the idle timeout disconnects the socket once lastUpdate is older than
 * timeout. After onDisconnected clears isActive, the task returns false without checking.
 */
package com.intellij.bigdatatools.zeppelin.api.remote.websocket.nv

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinTimeouts
import com.intellij.openapi.Disposable
import com.jetbrains.bigdatatools.rfs.util.SimpleRfsUpdater
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketFrame

class NvKeepAliveService(ws: WebSocket, timeout: Long, disposable: Disposable) : WebSocketAdapter() {
  var isActive = true
  var lastUpdate = System.currentTimeMillis()
  private val connectionChecker = SimpleRfsUpdater(disposable, ZeppelinTimeouts.IDLE_TIMEOUT.toInt() / 2, false)

  init {
    connectionChecker.scheduleUpdate {
      if (!isActive) return@scheduleUpdate false

      // This is the time in milliseconds since construction or the last pong or text message. For
      // example, with a timeout of 30000, a gap of 30001 disconnects but exactly 30000 does not.
      val lastDif = System.currentTimeMillis() - lastUpdate
      if (lastDif > timeout)
        ws.disconnect("Pong timeout exceed")

      return@scheduleUpdate true
    }
  }

  override fun onDisconnected(websocket: WebSocket?,
                              serverCloseFrame: WebSocketFrame?,
                              clientCloseFrame: WebSocketFrame?,
                              closedByServer: Boolean) {
    isActive = false
  }

  override fun onPongFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
    lastUpdate = System.currentTimeMillis()
  }

  override fun onTextMessage(websocket: WebSocket?, text: String?) {
    lastUpdate = System.currentTimeMillis()
  }
}
