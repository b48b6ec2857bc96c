/*
 * Holds one Zeppelin server session: a REST client and a WebSocket client are built from the same
 * config and wrapped in one notebook API, and both clients are tied to this object through the
 * Disposer. Reconnects go through refreshConnectionAsync, which shares one in-flight promise among
 * callers and runs the connect on a pooled thread. While connect() runs, the isConnecting flag
 * hides the socket from isConnected, so events fired during the handshake are not passed on.
 * Connects, messages, errors, closes and server-info changes are fanned out to registered
 * listeners through the notifier. A keep-alive pinger and a disposed flag are registered as
 * children, so disposal stops pinging and blocks later connects.
 */
package com.intellij.bigdatatools.zeppelin.components.connections

import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinBadlyFormedUrlException
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinConnectionException
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinNotebookApi
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinTimeoutException
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinUnexpectedConnectionException
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinWebSocketAPI
import com.intellij.bigdatatools.zeppelin.api.remote.rest.ZeppelinRestApi
import com.intellij.bigdatatools.zeppelin.api.remote.rest.ZeppelinRestClient
import com.intellij.bigdatatools.zeppelin.api.remote.websocket.WebSocketClient
import com.intellij.bigdatatools.zeppelin.api.remote.websocket.WebSocketListener
import com.intellij.bigdatatools.zeppelin.api.remote.websocket.WsResponseMessage
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinTimeouts
import com.intellij.bigdatatools.zeppelin.models.ParseException
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinInfo
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.utils.JsonParser
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import org.jetbrains.concurrency.AsyncPromise
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

class ZeppelinConnection(val remoteConfig: RemoteConfig, useWsTimeout: Boolean = true) : Disposable {
  private val logger = Logger.getInstance(this::class.java)

  private val connectionNotifier = ZeppelinConnectionNotifier()

  /**
   * True only while connect() is running; both isConnected and connectionStatus read it, so an
   * open socket counts as not connected until api.connect() returns.
   */
  private var isConnecting = AtomicBoolean(false)

  private val isDisposed = AtomicBoolean(false)

  private val webSocketListener = object : WebSocketListener {
    override fun onSendMessage() {
      logger.trace("Zeppelin SEND MESSAGE ${addDebugInfo()}")
    }

    override fun onSendPing() {
      logger.trace("Zeppelin SEND PING ${addDebugInfo()}")
    }

    override fun onConnect() {
      logger.info("Zeppelin CONNECTED ${addDebugInfo()}")
      // Reached from connect() after the flag is cleared; the notification is dropped if the
      // socket is no longer open by then.
      if (!isConnected) return
      connectionNotifier.notifyOnConnect()
    }

    override fun onWebSocketOpen() {
      logger.trace("Zeppelin WS OPEN  ${addDebugInfo()}")
    }

    override fun onWebsocketPong() {
      logger.trace("Zeppelin WS PONG  ${addDebugInfo()}")
    }

    override fun onClose(statusCode: Int?, reason: String?) {
      logger.info("Zeppelin WS CLOSED, statusCode: $statusCode, reason: $reason ${addDebugInfo()} ")
      // Closes reported while a connect is running are not forwarded; disconnect() clears the flag
      // before calling this, so the closes it triggers do reach listeners.
      if (isConnecting.get()) {
        return
      }
      connectionNotifier.notifyOnClose(statusCode, reason)
    }

    override fun onError(throwable: Throwable?) {
      logger.info("Zeppelin WS ERROR ${addDebugInfo()}", throwable)
      // Errors that arrive while not connected are only logged.
      if (!isConnected) return
      connectionNotifier.notifyOnError(throwable)
    }

    override fun onMessage(msg: String) {
      val message = try {
        JsonParser.fromStringObject(msg, WsResponseMessage::class.java)
      }
      catch (e: ParseException) {
        // An unparseable message is logged and dropped; the connection stays open.
        logger.error("Cannot parse web socket message, Full message:\n${msg}", e)
        return
      }

      logger.trace("Zeppelin MESSAGE received. Code: ${message.op} ${addDebugInfo()}")
      if (!isConnected) return
      connectionNotifier.notifyOnMessage(message)
    }

    private fun addDebugInfo(): String {
      // Inside the anonymous object, this is the listener, so the id is the same for every log
      // line of one connection.
      return "Url: ${remoteConfig.url}, id: ${System.identityHashCode(this)}, thread: $this"
    }
  }

  private val restClient = ZeppelinRestClient(remoteConfig)
  private val zeppelinRestAPI = ZeppelinRestApi(restClient)

  /**
   * Property initializers run in order, so webSocketListener above is already built when it is
   * passed here.
   */
  private val webSocketClient = WebSocketClient.createWebSocketClient(remoteConfig, webSocketListener, useWsTimeout)
  private val zeppelinWebSocketAPI = ZeppelinWebSocketAPI(webSocketClient)

  val api: ZeppelinNotebookApi = ZeppelinNotebookApi(zeppelinWebSocketAPI, zeppelinRestAPI, remoteConfig)
  var zeppelinInfo: ZeppelinInfo? = null
    private set

  /**
   * CONNECTING takes priority over an open socket; FAILED covers every other non-open state,
   * including before the first connect.
   */
  val connectionStatus: DriverConnectionStatus
    get() = when {
      isConnecting.get() -> DriverConnectionStatus.CONNECTING
      webSocketClient.isConnected -> DriverConnectionStatus.CONNECTED
      else -> DriverConnectionStatus.FAILED
    }

  override fun dispose() {
    disconnect(reason = "Dispose Connection")
  }

  val isConnected: Boolean
    get() = !isConnecting.get() && webSocketClient.isConnected

  // Prevent parallel execution
  private var refreshConnectionPromise: AsyncPromise<ZeppelinConnectionException?>? = null

  init {
    Disposer.register(this, webSocketClient)
    Disposer.register(this, restClient)

    // The service registers itself with this connection in its own init, so the instance need not
    // be kept.
    KeepAliveService(this)
    // Registered last, so disposed before the clients close: from then on no refresh connects.
    Disposer.register(this, Disposable { isDisposed.set(true) })
  }

  /**
   * Blocks for at most three connection timeouts: if CONNECTION_TIMEOUT were 10000 ms, the wait is
   * 30000 ms. A timeout returns an exception, but the pooled refresh keeps running and still
   * clears the shared promise when it ends.
   */
  fun refreshConnectionSync(force: Boolean = false): ZeppelinConnectionException? {
    return try {
      refreshConnectionAsync(force).get(ZeppelinTimeouts.CONNECTION_TIMEOUT * 3, TimeUnit.MILLISECONDS)
    }
    catch (e: TimeoutException) {
      ZeppelinTimeoutException(remoteConfig.nameWithAddress, ZeppelinTimeouts.CONNECTION_TIMEOUT * 3, e)
    }
  }

  /**
   * A caller that arrives while a refresh is running gets the same promise, and its force argument
   * has no effect.
   */
  fun refreshConnectionAsync(force: Boolean = false): AsyncPromise<ZeppelinConnectionException?> {
    synchronized(this) {
      var refreshConnectionPromise = this.refreshConnectionPromise
      if (refreshConnectionPromise == null) {
        val newRefreshConnection = AsyncPromise<ZeppelinConnectionException?>()
        refreshConnectionPromise = newRefreshConnection
        this.refreshConnectionPromise = refreshConnectionPromise
        executeOnPooledThread {
          val connectionException = doRefreshConnection(force)
          // Clearing and completing under the same lock means a caller either receives this
          // promise before it completes or starts a fresh refresh afterwards.
          synchronized(this) {
            this.refreshConnectionPromise = null
            newRefreshConnection.setResult(connectionException)
          }
        }
      }
      return refreshConnectionPromise
    }
  }

  internal fun doRefreshConnection(force: Boolean = false): ZeppelinConnectionException? {
    // Without force, an already connected instance is left untouched and reports no error; a
    // disposed one is not connected again and reports nothing.
    if (isDisposed.get() || !force && isConnected) return null
    // A forced refresh of a live connection closes it first, so connect() starts from a closed
    // socket.
    if (isConnected && force) disconnect(reason = "Force Reconnect")
    // If the connection was disposed while connecting, the outcome is discarded and null is
    // returned.
    return connect().takeUnless { isDisposed.get() }
  }

  private fun connect(): ZeppelinConnectionException? {
    logger.trace("Start connecting to ${remoteConfig.fullHttpUrl} on ${remoteConfig.showedName}")

    // A failed connect leaves zeppelinInfo unchanged, so server-info listeners fire only when a
    // successful connect returns info that differs from this snapshot by equals.
    val oldInfo = zeppelinInfo
    var connectionException: ZeppelinConnectionException? = null
    try {
      // An empty URL fails before the flag is set but takes the same catch path: it disconnects
      // and is reported through onError.
      if (remoteConfig.fullHttpUrl.isEmpty()) throw ZeppelinBadlyFormedUrlException(remoteConfig.url)
      isConnecting.set(true)
      zeppelinInfo = api.connect()
      logger.trace("Successfully connected to ${remoteConfig.fullHttpUrl} on ${remoteConfig.showedName}")
    }
    catch (e: ZeppelinConnectionException) {
      logger.trace("Connecting exception to ${remoteConfig.fullHttpUrl} on ${remoteConfig.showedName}")
      disconnect(reason = "Exception during connect")
      connectionException = e
    }
    catch (e: Throwable) {
      logger.trace("Unexpected Connecting exception to ${remoteConfig.fullHttpUrl} on ${remoteConfig.showedName}")
      disconnect(reason = "Exception during connect")
      connectionException = ZeppelinUnexpectedConnectionException(remoteConfig.fullHttpUrl, e)
    }
    finally {
      // The flag is cleared before the listener calls below, so their isConnected checks reflect
      // the real socket state.
      isConnecting.set(false)
    }

    if (connectionException == null)
      webSocketListener.onConnect()
    else
      webSocketListener.onError(connectionException)

    if (oldInfo != zeppelinInfo) {
      connectionNotifier.notifyServerInfoChange(zeppelinInfo)
    }
    return connectionException
  }

  /**
   * Clears isConnecting first so that the onClose call reaches listeners even in the middle of a
   * connect. A failure while closing is logged rather than thrown, so dispose and connect's error
   * path carry on.
   */
  fun disconnect(statusCode: Int? = null, reason: String? = null) {
    try {
      isConnecting.set(false)
      api.close(statusCode, reason)
      webSocketListener.onClose(statusCode, reason)
    }
    catch (e: Exception) {
      logger.error("Cannot destroy the connection. ${e.message}")
    }
  }

  /**
   * Lets outside code pass interpreter settings to every listener registered on this connection,
   * through the notifier's tryNotifyWithExceptionLog.
   */
  val externalNotifier = object : ZeppelinConnectionListener {
    override fun updateInterpreterSettings(interpreterSettings: List<InterpreterSettings>) {
      connectionNotifier.tryNotifyWithExceptionLog {
        it.updateInterpreterSettings(interpreterSettings)
      }
    }
  }

  fun addListener(listener: ZeppelinConnectionListener) {
    connectionNotifier.addListener(listener)
  }

  fun removeListener(listener: ZeppelinConnectionListener) {
    connectionNotifier.removeListener(listener)
  }
}
