/*
 * Binds a local note file in the editor to one remote connection through an inner Remote object.
 * refresh picks the connection for the file and, when it has changed, disposes the old Remote and
 * builds a new one. A Remote gets its own note connection from the connection manager under a
 * random container id, links a RemoteNotebookShared in both directions between that connection and
 * the local notebook, and releases all of it on dispose. Actions and execution work through the
 * current Remote, and when no connection is chosen there is none.
 */
package com.intellij.bigdatatools.zeppelin.components.containers

import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.components.containers.controller.ZeppelinNoteController
import com.intellij.bigdatatools.zeppelin.components.containers.service.ContainerActions
import com.intellij.bigdatatools.zeppelin.components.instance.ZeppelinConnectionManager
import com.intellij.bigdatatools.zeppelin.components.remote.RemoteNotebookShared
import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.bigdatatools.zeppelin.editor.service.ZeppelinExecutingManager
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileType
import com.intellij.bigdatatools.zeppelin.inlay.ZeppelinProgressListener
import com.intellij.bigdatatools.zeppelin.models.connection.Progress
import com.intellij.bigdatatools.zeppelin.notebook.LocalNotebook
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionConfigs
import com.intellij.bigdatatools.zeppelin.statistics.ZeppelinNotebookUsageCollector
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import java.util.UUID

/**
 * A local note file open in an editor: it runs its paragraphs on a connection (the one chosen for the file, else the first
 * one), through that server's temporary note.
 */
class ZeppelinLocalNoteContainer(project: Project, editor: ZeppelinEditor) : ZeppelinNoteContainer(project, editor) {
  /**
   * Created once and disposed with the container, so it outlives every Remote built for it.
   */
  val localNotebook = LocalNotebook(editor.editor)

  /**
   * Null until refresh finds a connection, and again whenever none is chosen.
   */
  private var remote: Remote? = null

  /**
   * Null while there is no Remote, so callers must handle having no actions.
   */
  override val actions: ContainerActions?
    get() = remote?.actions

  /** The link to one connection's server. */
  private inner class Remote(val config: RemoteConfig) : Disposable {
    /**
     * Random for each Remote, so each Remote gets a note connection of its own.
     */
    private val containerId = UUID.randomUUID().toString()
    private val manager = ZeppelinConnectionManager.getInstance(project, config)
    val connection: ZeppelinConnection = manager.getOrCreateNoteConnection(containerId)
    val remoteNotebook = RemoteNotebookShared(project, connection, localNotebook)
    val executingManager = ZeppelinExecutingManager(project, zeppelinEditor, remoteNotebook)
    /**
     * The temporary note's id is given as a lambda, evaluated by the controller rather than now.
     */
    private val noteController = ZeppelinNoteController(project, connection) { connection.api.getTempNotebook()?.id }
    val actions = ContainerActions(remoteNotebook, noteController)

    /** Opens the server's temporary note on this connection, so that its paragraphs' changes come here. */
    private val listener = object : ZeppelinConnectionListener {
      override fun onConnected() {
        // Runs off the callback thread; the temporary note is fetched before the bindings are
        // refreshed.
        executeOnPooledThread { connection.api.getTempNotebook(); noteController.refreshBindings() }
      }

      override fun updateProgress(progress: Progress) {
        // Progress for paragraphs that are not in this notebook is ignored.
        if (localNotebook.notebook.getCellById(progress.id) != null) localNotebook.updateProgress(progress)
      }
    }

    init {
      // These become children of this Remote, so disposing the Remote disposes them.
      Disposer.register(this, remoteNotebook)
      Disposer.register(this, executingManager)
      Disposer.register(this, noteController)
      // remoteNotebook listens both ways: server changes come from the connection, and local edits
      // come from localNotebook.
      connection.addListener(remoteNotebook)
      connection.addListener(listener)
      localNotebook.addListener(remoteNotebook)
      // Starts connecting without blocking; the listener's onConnected then fetches the temporary
      // note.
      connection.refreshConnectionAsync()
    }

    /**
     * Listeners are removed before the note connection is destroyed, so the notebook stops hearing
     * the connection before it goes away.
     */
    override fun dispose() {
      localNotebook.removeListener(remoteNotebook)
      connection.removeListener(remoteNotebook)
      connection.removeListener(listener)
      manager.destroyNoteConnection(containerId)
    }
  }

  init {
    // localNotebook is a child of this container and is disposed with it.
    Disposer.register(this, localNotebook)
    localNotebook.addProgressListener(ZeppelinProgressListener.getInlaysInstance())
    ZeppelinNotebookUsageCollector.noteOpened(project, localNotebook.notebook, originVirtualFile, false)
    // Builds the first Remote, if a connection can be chosen.
    refresh()
  }

  override fun refresh() {
    val config = selectedConfig(project, originVirtualFile)
    val current = remote
    // Same connection as before: only reconnect, keeping the Remote with its note connection and
    // listeners.
    if (current != null && current.config == config) {
      current.connection.refreshConnectionAsync()
      return
    }
    // The old Remote is disposed before the new one is created, so its note connection is
    // destroyed first.
    current?.let { Disposer.dispose(it) }
    // Registered under this container, so disposing the container disposes it; a null config
    // leaves no Remote.
    remote = config?.let { Remote(it).also { r -> Disposer.register(this, r) } }
  }

  /**
   * Has nothing of its own to release; localNotebook and the Remote are Disposer children and are
   * disposed by Disposer.
   */
  override fun dispose() {}

  companion object {
    /** The connection chosen for the file (SHARED_NOTEBOOK_SELECTED_NAME holds its id), else the first enabled one. */
    fun selectedConfig(project: Project, file: VirtualFile): RemoteConfig? {
      // Only enabled configs match. A missing id, or the id of a disabled or removed connection,
      // falls back to the instance manager's default settings, which may be null.
      val selected = file.getCopyableUserData(ZeppelinFileType.SHARED_NOTEBOOK_SELECTED_NAME)
      return ZeppelinConnectionConfigs.getEnabledConfigs(project).firstOrNull { it.id == selected }
             ?: ZeppelinComponent.connectionFor(project).instanceManager.getDefaultSettings()
    }
  }
}
