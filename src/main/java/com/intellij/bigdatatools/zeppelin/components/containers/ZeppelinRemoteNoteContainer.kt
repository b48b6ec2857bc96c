/*
 * Wires one opened note to its own server connection. A random container id gets a note connection
 * from the manager, the editor's document becomes a LocalNotebook, and RemoteNotebookSynchronized
 * is made a listener of both the notebook and the connection. Properties initialise from top to
 * bottom, so the connection exists before the objects that use it. The init block registers every
 * listener before refresh() starts connecting, so the first onConnected reaches noteListener.
 * dispose() removes the listeners added here and hands the connection back to the manager under
 * the same id.
 */
package com.intellij.bigdatatools.zeppelin.components.containers

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.components.containers.controller.ZeppelinNoteController
import com.intellij.bigdatatools.zeppelin.components.containers.service.ContainerActions
import com.intellij.bigdatatools.zeppelin.components.instance.ZeppelinConnectionManager
import com.intellij.bigdatatools.zeppelin.components.remote.RemoteNotebookSynchronized
import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.bigdatatools.zeppelin.editor.service.ZeppelinExecutingManager
import com.intellij.bigdatatools.zeppelin.inlay.ZeppelinProgressListener
import com.intellij.bigdatatools.zeppelin.models.connection.Progress
import com.intellij.bigdatatools.zeppelin.notebook.LocalNotebook
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.statistics.ZeppelinNotebookUsageCollector
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.UUID

/**
 * A note of a connection open in an editor: the note's own websocket to the server keeps the editor's text and the server's
 * note in step (both ways), and runs its paragraphs.
 */
class ZeppelinRemoteNoteContainer(editor: ZeppelinEditor, project: Project, config: RemoteConfig) : ZeppelinNoteContainer(project, editor) {
  /**
   * A fresh id for each container, so two editors on the same note get separate note connections;
   * dispose uses the same id to destroy this one.
   */
  private val containerId = UUID.randomUUID().toString()
  private val manager = ZeppelinConnectionManager.getInstance(project, config)
  val connection: ZeppelinConnection = manager.getOrCreateNoteConnection(containerId)
  val localNotebook = LocalNotebook(editor.editor)
  /**
   * Read once, when the container is built; noteListener and the controller's provider both use
   * this value.
   */
  private val noteId = localNotebook.notebookId
  private val remoteNotebook = RemoteNotebookSynchronized(connection, localNotebook, project)
  private val executingManager = ZeppelinExecutingManager(project, editor, remoteNotebook)
  private val markerResolver = ZeppelinMarkerResolveContributor(connection, editor)
  private val connectionListener = RemoteConnectionListener(this)

  /**
   * The provider always returns the id captured above, so the controller follows this note only.
   */
  private val noteController = ZeppelinNoteController(project, connection) { noteId }

  override val actions = ContainerActions(remoteNotebook, noteController)

  /** Opens the note on this connection (the server then sends its changes here) and hands on the paragraphs' progress. */
  private val noteListener = object : ZeppelinConnectionListener {
    // Runs on every (re)connect, so after refresh() the server sends the whole note again and
    // starts pushing its changes here.
    override fun onConnected() = connection.api.getNotebookAsync(noteId)

    override fun updateProgress(progress: Progress) {
      // Progress for a paragraph id that this notebook does not contain is dropped.
      if (localNotebook.notebook.getCellById(progress.id) != null) localNotebook.updateProgress(progress)
    }
  }

  init {
    Disposer.register(this, localNotebook)
    Disposer.register(this, remoteNotebook)
    Disposer.register(this, executingManager)
    Disposer.register(this, markerResolver)
    Disposer.register(this, noteController)
    // When the container is disposed, local edits not yet sent are committed to the server's note.
    Disposer.register(this, Disposable { localNotebook.commitChangesToRemote() })
    // remoteNotebook hears local edits here, and the server's messages through the connection
    // listener added below.
    localNotebook.addListener(remoteNotebook)
    localNotebook.addProgressListener(ZeppelinProgressListener.getInlaysInstance())
    connection.addListener(remoteNotebook)
    connection.addListener(noteListener)
    connection.addListener(connectionListener)
    editor.deselectNotifier += LocalNotebookCommitter(this)
    ZeppelinNotebookUsageCollector.noteOpened(project, localNotebook.notebook, originVirtualFile, remoteNotebook.isSynchronized)
    // Comes last, so every listener is in place before the connection can report that it is
    // connected.
    refresh()
  }

  override fun refresh() {
    // Returns at once; the result arrives through the connection's listeners, such as
    // noteListener.onConnected.
    connection.refreshConnectionAsync()
  }

  /**
   * Removes only the listeners this class added; the controller removes its own listener in its
   * dispose.
   */
  override fun dispose() {
    connection.removeListener(remoteNotebook)
    connection.removeListener(noteListener)
    connection.removeListener(connectionListener)
    // The id given to getOrCreateNoteConnection also releases that connection here.
    manager.destroyNoteConnection(containerId)
  }
}
