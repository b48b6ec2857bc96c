/*
 * Keeps all connections to one Zeppelin server for one project: a root connection, one note
 * connection per container id, and one cached connection per note id built on top of its
 * container's note connection. The two maps are guarded by instanceLock, while the shared refresh
 * promise is guarded by the manager's own monitor. A refresh runs on a pooled thread: it refreshes
 * the root connection first and only then the note connections, and concurrent callers share one
 * in-flight promise. Root connection events are passed on to every note and cached connection.
 * Disposer makes the project the parent of the manager, and the manager the parent of every
 * connection it creates.
 */
package com.intellij.bigdatatools.zeppelin.components.instance

import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinConnectionException
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinUnexpectedConnectionException
import com.intellij.bigdatatools.zeppelin.components.ZeppelinInstanceCachedConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.components.containers.service.ZeppelinNoteCacheConnection
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinMessages
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinTimeouts
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.utils.ZeppelinLogger
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import org.jetbrains.concurrency.AsyncPromise
import java.util.concurrent.TimeUnit

/**
 * One manager exists per project and config id. It is disposed with its instance, when its config
 * changes, or with the project, and owns the root connection plus the per-container and per-note
 * connections.
 */
class ZeppelinConnectionManager private constructor(val project: Project, val config: RemoteConfig) : Disposable {
  private val logger = Logger.getInstance(this::class.java)
  private val instanceLock = Any()
  /**
   * Keyed by container id; several notes of one container share the same connection.
   */
  private val noteConnections = mutableMapOf<String, ZeppelinConnection>()
  /**
   * Keyed by note id only; each value wraps the note connection of the container it was first
   * created for.
   */
  private val noteCachedConnections = mutableMapOf<String, ZeppelinNoteCacheConnection>()

  val rootConnection = ZeppelinConnection(config, true)
  private val rootConnectionListener = object : ZeppelinConnectionListener {
    override fun onConnected() {
      val msg = ZeppelinMessages.connectionIsSuccess(config.showedName, config.fullHttpUrl)
      ZeppelinLogger.printSuccess(msg)
    }

    override fun onConnectionError(throwable: Throwable?) {
      val msg = ZeppelinMessages.connectionErrors(config.showedName, config.fullHttpUrl, throwable)
      ZeppelinLogger.printError(msg)
    }

    // A drop of the root connection disconnects every note connection with the same status code
    // and reason.
    override fun onDisconnected(statusCode: Int?, reason: String?) {
      noteConnectionsSnapshot().forEach { it.disconnect(statusCode, reason) }
    }

    override fun updateInterpreterSettings(interpreterSettings: List<InterpreterSettings>) {
      noteConnectionsSnapshot().forEach { connection ->
        connection.externalNotifier.updateInterpreterSettings(interpreterSettings)
      }
      // The values are copied under the lock and refreshed outside it, so a refresh never runs
      // while the map is locked.
      synchronized(instanceLock) { noteCachedConnections.values.toList() }.forEach { it.refreshInterpreterBindingsAsync() }
    }
  }

  val cachedInstanceConnection: ZeppelinInstanceCachedConnection = ZeppelinInstanceCachedConnection(this)
  /**
   * Non-null only while a refresh is in flight; read and written under synchronized(this), not
   * instanceLock.
   */
  private var asyncConnectPromise: AsyncPromise<ZeppelinConnectionException>? = null

  init {
    // Registering the manager with the project first means closing the project disposes the
    // manager and, through it, the root connection.
    Disposer.register(project, this)
    Disposer.register(this, rootConnection)
    rootConnection.addListener(rootConnectionListener)
  }

  companion object {
    /**
     * Keyed by project and config id; a changed config (URL, login, ...) disposes the old manager
     * and gets a new one.
     */
    private val instances = mutableMapOf<Pair<Project, String>, ZeppelinConnectionManager>()
    private val lock = Any()
    fun getInstance(project: Project, config: RemoteConfig): ZeppelinConnectionManager {
      synchronized(lock) {
        val instance = instances[project to config.id]
        // Configs are compared by equality, so the same id with a changed URL or login disposes
        // the old manager; its dispose calls removeInstance, which re-enters this lock, before the
        // new manager replaces the entry.
        if (instance == null || instance.config != config) {
          instance?.let { Disposer.dispose(it) }
          val newInstance = ZeppelinConnectionManager(project, config)
          instances[project to config.id] = newInstance
          return newInstance
        }
        return instance
      }
    }

    private fun removeInstance(project: Project, config: RemoteConfig) {
      synchronized(lock) {
        instances.remove(project to config.id)
      }
    }
  }

  override fun dispose() {
    removeInstance(project, config)
  }

  fun getOrCreateNoteConnection(containerId: String): ZeppelinConnection {
    synchronized(instanceLock) {
      var connection = noteConnections[containerId]
      if (connection == null)
        connection = createNoteConnection(containerId)
      return connection
    }
  }

  /**
   * The containerId is used only when the note has no cached connection yet; a later call with the
   * same noteId and another containerId returns the existing one.
   */
  fun getOrCreateNoteCachedConnection(containerId: String, noteId: String): ZeppelinNoteCacheConnection {
    synchronized(instanceLock) {
      var connection = noteCachedConnections[noteId]
      if (connection == null)
        connection = createNoteCachedConnection(containerId, noteId)
      return connection
    }
  }

  fun destroyNoteConnection(containerId: String) {
    synchronized(instanceLock) {
      val connection = noteConnections.remove(containerId)
      // The entry leaves the map at once, but disposal runs later on a pooled thread, outside the
      // lock.
      executeOnPooledThread {
        if (connection != null)
          Disposer.dispose(connection)
      }
    }
  }

  fun destroyNoteCachedConnection(noteId: String) {
    synchronized(instanceLock) {
      val cachedConnection = noteCachedConnections.remove(noteId)
      executeOnPooledThread {
        if (cachedConnection != null)
          Disposer.dispose(cachedConnection)
      }
    }
  }

  fun isConnected() = rootConnection.isConnected

  /**
   * Blocks for at most CONNECTION_TIMEOUT milliseconds and returns the promise's result, which is
   * null on success. On a timeout or any other throwable, everything is disconnected and that
   * throwable is returned.
   */
  fun refreshConnectionSync(force: Boolean = false): Throwable? {
    return try {
      asyncRefreshConnection(force).get(ZeppelinTimeouts.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
    }
    catch (t: Throwable) {
      logger.info(t)
      stopConnection()
      t
    }
  }

  fun asyncRefreshConnection(force: Boolean = false): AsyncPromise<ZeppelinConnectionException> {
    synchronized(this) {
      // A caller that arrives during a refresh joins the pending promise, and its own force flag
      // is ignored.
      return asyncConnectPromise ?: run {
        val newPromise = AsyncPromise<ZeppelinConnectionException>()
        asyncConnectPromise = newPromise
        invokeConnectionRefresh(force, newPromise)
        newPromise
      }
    }
  }

  private fun invokeConnectionRefresh(force: Boolean, promise: AsyncPromise<ZeppelinConnectionException>) {
    executeOnPooledThread {
      val error = doConnectionRefresh(force)
      onConnected(promise, error)
      notifyZeppelinLogger(error)
    }
  }

  private fun onConnected(promise: AsyncPromise<ZeppelinConnectionException>, error: ZeppelinConnectionException?) {
    synchronized(this) {
      promise.setResult(error)
      // The field is cleared only if it still holds this promise, because stopConnection may
      // already have cleared it and a newer refresh may have started.
      if (asyncConnectPromise === promise)
        asyncConnectPromise = null
    }
  }

  private fun doConnectionRefresh(force: Boolean): ZeppelinConnectionException? {
    // Unexpected exceptions are wrapped, so the promise always resolves with a
    // ZeppelinConnectionException or null.
    val rootRefreshErrors = try {
      rootConnection.refreshConnectionSync(force)
    }
    catch (e: Exception) {
      ZeppelinUnexpectedConnectionException(config.nameWithAddress, e)
    }

    if (rootRefreshErrors != null)
      return rootRefreshErrors

    // Note connections are refreshed only after the root succeeds; these refreshes are not
    // awaited, and their errors do not reach the promise.
    noteConnectionsSnapshot().forEach { it.refreshConnectionAsync(force) }
    return null
  }

  private fun stopConnection() {
    synchronized(this) {
      rootConnection.disconnect(reason = "Disconnected by ConnectionManager")
      noteConnectionsSnapshot().forEach { it.disconnect(reason = "Disconnected by ConnectionManager") }
      // Rejects the pending promise so that every caller waiting on it fails instead of waiting
      // for the timeout.
      asyncConnectPromise?.setError("Disconnected by ConnectionManager")
      asyncConnectPromise = null
    }
  }

  /** The note connections at this moment, read under instanceLock, so other threads may change the map meanwhile. */
  private fun noteConnectionsSnapshot() = synchronized(instanceLock) { noteConnections.values.toList() }

  /**
   * Called with a container id from getOrCreateNoteConnection, which already holds instanceLock.
   */
  private fun createNoteConnection(noteId: String): ZeppelinConnection {
    val connection = ZeppelinConnection(config, false)
    Disposer.register(this, connection)
    noteConnections[noteId] = connection
    return connection
  }

  private fun createNoteCachedConnection(containerId: String, noteId: String): ZeppelinNoteCacheConnection {
    // Re-enters instanceLock, which the caller already holds, so the container's note connection
    // is created if needed.
    val connection = getOrCreateNoteConnection(containerId)
    val cachedConnection = ZeppelinNoteCacheConnection(connection, noteId, project)
    Disposer.register(this, cachedConnection)
    noteCachedConnections[noteId] = cachedConnection
    return cachedConnection
  }

  private fun notifyZeppelinLogger(error: ZeppelinConnectionException?) {
    // Only failures are printed here; the success message comes from the root listener's
    // onConnected.
    if (error == null) return

    val msg = ZeppelinMessages.connectionErrors(config.showedName, config.fullHttpUrl, error)
    ZeppelinLogger.printError(msg)
  }
}
