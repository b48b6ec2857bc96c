/*
 * Turns the server's flat note list into a tree. Every listing or status call fetches the whole
 * list synchronously through notes(), and folders are derived from the name prefixes. Folders are
 * never stored: mkdir fails, and a folder appears once a note is created under its path. The
 * driver calls the API through api(), which connects first when needed. A listener on the root
 * connection refreshes the pane when a pushed note list differs from the last one.
 */
package com.intellij.bigdatatools.zeppelin.drivers

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.components.instance.ZeppelinConnectionManager
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinConstants
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.bigdatatools.zeppelin.drivers.fileinfo.ZeppelinFileInfo
import com.intellij.bigdatatools.zeppelin.models.notebook.NotebookInfo
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.DriverBase
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.LogErrorHandler
import javax.swing.Icon

/**
 * The notes of one Zeppelin server as a file system: a note's name is its path, so "a/b/note" is the
 * note "note" in folder "a/b"; "~Trash" holds the trash. Paths have no trailing '/', the root is "".
 * It works over the project's root connection to the server.
 */
class ZeppelinDriverImpl(val project: Project, val config: RemoteConfig) : DriverBase(LogErrorHandler, ZeppelinDriverTimeout),
                                                                           ZeppelinDriver {
  /**
   * connection is a getter on the manager, so each use reads rootConnection again rather than a
   * copy kept here.
   */
  private val connectionManager = ZeppelinConnectionManager.getInstance(project, config)
  val connection: ZeppelinConnection
    get() = connectionManager.rootConnection

  /** Refreshes the pane when the server's note list changes; the answer to this driver's own listing repeats it. */
  private val notesListener = object : ZeppelinConnectionListener {
    // Starts as null, so the first list heard always refreshes the pane.
    @Volatile private var lastNotes: List<NotebookInfo>? = null

    override fun updateNotebookList(notebooks: List<NotebookInfo>) {
      // A repeated list (for example the reply to refreshUsages) changes nothing, so the pane is
      // not refreshed again.
      if (notebooks != lastNotes) ZeppelinBdtPanelUtil.refreshPanelForConfig(project, config.id)
      lastNotes = notebooks
    }
  }

  init {
    connection.addListener(notesListener)
  }

  override val driverType: String
    get() = DRIVER_TYPE

  override val presentableName: String
    get() = config.showedName

  override val externalId: String
    get() = config.id

  override val icon: Icon
    get() = ZeppelinIcons.ZEPPELIN_FILE

  override fun dispose() {
    connection.removeListener(notesListener)
  }

  override fun doRefreshConnection() {
    // refreshConnectionSync returns the failure instead of throwing it; rethrowing lets the driver
    // base see it as an error.
    connectionManager.refreshConnectionSync()?.let { throw it }
  }

  override fun doIsAvailable(): DriverConnectionStatus = connection.connectionStatus

  override fun doGetHomeUri(): String = config.fullHttpUrl

  override fun doGetHomeInfo(): FileInfo = ZeppelinFileInfo(this, "", null, true)

  override fun doListStatus(path: String): List<FileInfo>? {
    // For path "a/b" the prefix is "a/b/"; for the root it is empty, so every note matches.
    val prefix = if (path.isEmpty()) "" else "$path/"
    val children = linkedMapOf<String, ZeppelinFileInfo>()
    for (note in notes()) {
      if (!note.name.startsWith(prefix)) continue
      val rest = note.name.removePrefix(prefix)
      val segment = rest.substringBefore('/')
      // For path "a" with notes "a/b/n1", "a/b/n2" and "a/x": "b/n1" adds folder key "b/" (path
      // "a/b"), "b/n2" is skipped by putIfAbsent, and "x" adds a note. The trailing '/' on folder
      // keys lets a note and a folder share a name.
      if (rest.contains('/')) children.putIfAbsent("$segment/", ZeppelinFileInfo(this, prefix + segment, null, true))
      else children.putIfAbsent(segment, createFileInfoByNoteInfo(note))
    }
    // The linked map keeps the order in which the server listed the notes.
    return children.values.toList()
  }

  override fun doGetFileStatus(path: String): FileInfo? {
    // The root is answered without asking the server.
    if (path.isEmpty()) return doGetHomeInfo()
    val notes = notes()
    // A note with exactly this name wins over a folder of the same name.
    notes.firstOrNull { it.name == path }?.let { return createFileInfoByNoteInfo(it) }
    // A folder exists only while some note name starts with "path/"; otherwise the path is unknown
    // and null is returned.
    return if (notes.any { it.name.startsWith("$path/") }) ZeppelinFileInfo(this, path, null, true) else null
  }

  /** Zeppelin keeps no empty folders: a folder exists while a note is in it. */
  override fun doMkdir(path: String): Boolean = false

  /**
   * The note is created under its full path, which also brings its folders into being; a null
   * reply gives null.
   */
  override fun doCreate(path: String, overwrite: Boolean): FileInfo? = api().createNote(path)?.let { createFileInfoByNoteInfo(it) }

  override fun isValidPath(path: String): Boolean = !path.contains(':')

  override fun allowSameNamedFilesAndDirectories(): Boolean = true

  override fun restoreAllFromTrash(): Boolean = executeWith({ api().restoreAll(); true }, false, null)

  /**
   * Success is judged from the returned list: no note name may still start with "~Trash/"
   * afterwards.
   */
  override fun emptyTrash(): Boolean = executeWith({ api().emptyTrash().none { it.name.startsWith(TRASH_PREFIX) } }, false, null)

  override fun exportNote(noteInfo: NotebookInfo): ZeppelinNotebook = api().exportNote(noteInfo.id)

  /**
   * Counts as success when the server's reply is not empty.
   */
  override fun importNote(note: ZeppelinNotebook, newName: String): Boolean =
    executeWith({ api().importNote(note, newName).isNotEmpty() }, false, null)

  override fun refreshUsages() {
    // Asynchronous; the list arrives at notesListener, which refreshes the pane only if it
    // changed.
    connection.api.getNoteInfosAsync()
  }

  override fun createFileInfoByNoteInfo(noteInfo: NotebookInfo) = ZeppelinFileInfo(this, noteInfo.name, noteInfo, false)

  /**
   * Linear search over a freshly fetched list.
   */
  override fun getNoteInfoById(noteId: String): NotebookInfo? = notes().firstOrNull { it.id == noteId }

  /** The connected API; connects first when the connection is down. */
  fun api() = connection.also { if (!it.isConnected) doRefreshConnection() }.api

  /**
   * No caching: each call goes to the server.
   */
  private fun notes(): List<NotebookInfo> = api().getNoteInfosSync()

  companion object {
    const val DRIVER_TYPE = "zeppelin"
    const val TRASH_PREFIX = ZeppelinConstants.TRASH_NAME + "/"
    private const val ZeppelinDriverTimeout = 30_000L
  }
}
