/*
 * Owns one connection's websocket and forwards its events to a WebSocketListener. connect closes
 * any current socket, builds a new one with proxy, basic-auth headers and optional keep-alive,
 * makes it current and then connects; close and dispose end the current socket. The adapter is
 * shared by every socket this client creates and passes events on only for the current socket. It
 * hands text messages first to the waiters that ZeppelinWebSocketAPI.request registers, then to
 * the listener. connect and close are synchronized, while send reads the current socket without
 * the lock.
 */
package com.intellij.bigdatatools.zeppelin.api.remote.websocket

import com.intellij.bigdatatools.zeppelin.api.remote.websocket.nv.NvKeepAliveService
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinTimeouts
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.connection.ProxyType
import com.jetbrains.bigdatatools.util.ConnectionUtil
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The websocket of one connection (nv-websocket-client). Every connect opens a new socket; with
 * useTimeout the socket pings and is dropped when it hears nothing for the idle timeout.
 */
class WebSocketClient private constructor(private val config: RemoteConfig,
                                          private val listener: WebSocketListener,
                                          private val useTimeout: Boolean) : Disposable {
  /**
   * Written under the lock but read from the socket's callback threads and from send, hence
   * volatile; null when no socket is current.
   */
  @Volatile
  private var webSocket: WebSocket? = null
  /**
   * Parent of the current socket's keep-alive service and itself a child of this client; disposed
   * when that socket is closed or replaced.
   */
  private var socketDisposable: Disposable? = null
  /**
   * Copy-on-write, so request can add and remove waiters while the receiving thread iterates over
   * them.
   */
  private val messageWaiters = CopyOnWriteArrayList<(String) -> Unit>()

  val isConnected: Boolean
    get() = webSocket?.isOpen == true

  private val adapter = object : WebSocketAdapter() {
    override fun onConnected(websocket: WebSocket?, headers: MutableMap<String, MutableList<String>>?) = listener.onWebSocketOpen()

    override fun onTextMessage(websocket: WebSocket?, text: String) {
      // Waiters see each message before the listener does, so a pending request can complete from
      // it.
      messageWaiters.forEach { it(text) }
      listener.onMessage(text)
    }

    override fun onPongFrame(websocket: WebSocket?, frame: WebSocketFrame?) = listener.onWebsocketPong()

    // A ping received from the server is reported the same way as a ping this client sends.
    override fun onPingFrame(websocket: WebSocket?, frame: WebSocketFrame?) = listener.onSendPing()

    override fun onFrameSent(websocket: WebSocket?, frame: WebSocketFrame?) {
      if (frame?.isPingFrame == true) listener.onSendPing()
    }

    override fun onDisconnected(websocket: WebSocket?,
                                serverCloseFrame: WebSocketFrame?,
                                clientCloseFrame: WebSocketFrame?,
                                closedByServer: Boolean) {
      // Only the current socket's end is news; a socket replaced by a reconnect ends quietly.
      if (websocket !== webSocket) return
      listener.onClose(serverCloseFrame?.closeCode, serverCloseFrame?.closeReason)
    }

    override fun onError(websocket: WebSocket?, cause: WebSocketException?) {
      if (websocket === webSocket) listener.onError(cause)
    }
  }

  /** Opens a new socket to the connection's ws URL; throws WebSocketException when it fails. */
  @Synchronized
  fun connect() {
    // Uses the default status 1000; from here on the old socket's events fail the identity check
    // and are ignored.
    closeSocket(null, "Reconnect")
    val factory = WebSocketFactory().setConnectionTimeout(ZeppelinTimeouts.CONNECTION_TIMEOUT.toInt())
    // Only HTTP proxies are applied; with any other proxy type the factory has no proxy set.
    config.proxySettings?.takeIf { it.type == ProxyType.HTTP }?.let { proxy ->
      factory.proxySettings.setHost(proxy.host.trim()).setPort(proxy.port)
      proxy.credentials?.let { factory.proxySettings.setCredentials(it.userName, it.getPasswordAsString()) }
    }
    val socket = factory.createSocket(config.fullWsUrl)
    if (config.enableBasicAuth) {
      // Headers are added only when basic auth is on and a user is set.
      config.nginxUser?.let { ConnectionUtil.createBasicAuth(it).forEach { (name, value) -> socket.addHeader(name, value) } }
    }
    socket.addListener(adapter)
    val disposable = Disposer.newDisposable()
    // As a child of this client, it makes disposing the client also dispose the current socket's
    // keep-alive service.
    Disposer.register(this, disposable)
    if (useTimeout) {
      // Pings four times per idle period; for example, an idle timeout of 40000 ms gives a ping
      // every 10000 ms.
      socket.pingInterval = ZeppelinTimeouts.IDLE_TIMEOUT / 4
      socket.addListener(NvKeepAliveService(socket, ZeppelinTimeouts.IDLE_TIMEOUT, disposable))
    }
    // Made current before connect, so events raised during the handshake pass the adapter's
    // identity check. If connect throws, the failed socket stays current with isConnected false
    // until the next connect or close.
    webSocket = socket
    socketDisposable = disposable
    socket.connect()
  }

  fun send(text: String) {
    // Throws IllegalStateException when there is no socket or it is not open; onSendMessage fires
    // only after sendText has returned.
    val socket = webSocket?.takeIf { it.isOpen } ?: throw IllegalStateException("Zeppelin websocket is not connected")
    socket.sendText(text)
    listener.onSendMessage()
  }

  fun addMessageWaiter(waiter: (String) -> Unit) {
    messageWaiters.add(waiter)
  }

  fun removeMessageWaiter(waiter: (String) -> Unit) {
    messageWaiters.remove(waiter)
  }

  @Synchronized
  fun close(statusCode: Int?, reason: String?) = closeSocket(statusCode, reason)

  private fun closeSocket(statusCode: Int?, reason: String?) {
    val socket = webSocket ?: return
    // Cleared before disconnect, so the adapter's identity check drops this socket's
    // onDisconnected and onError; a close or reconnect made here therefore never reaches the
    // listener as onClose.
    webSocket = null
    socketDisposable?.let { Disposer.dispose(it) }
    socketDisposable = null
    // 1000 is the normal-closure code of RFC 6455.
    socket.disconnect(statusCode ?: 1000, reason)
  }

  override fun dispose() = close(null, "Dispose")

  companion object {
    fun createWebSocketClient(config: RemoteConfig, listener: WebSocketListener, useTimeout: Boolean): WebSocketClient =
      WebSocketClient(config, listener, useTimeout)
  }
}
