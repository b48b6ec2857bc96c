/*
 * Receives a websocket client's events: opening, text messages, pings, pongs, sends, close and
 * errors.
 */
package com.intellij.bigdatatools.zeppelin.api.remote.websocket

interface WebSocketListener {
  fun onSendMessage()
  fun onSendPing()
  fun onConnect()
  fun onWebSocketOpen()
  fun onWebsocketPong()
  fun onClose(statusCode: Int?, reason: String?)
  fun onError(throwable: Throwable?)
  fun onMessage(msg: String)
}
