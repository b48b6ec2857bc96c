/*
 * Base class that keeps a local Zeppelin notebook in step with a server over one connection.
 * Subclasses supply the notebook id and the run, clear and stop operations. The three launch
 * helpers all queue coroutines on one dedicated thread, so no two bodies run in parallel. Work
 * bound for the server also holds a mutex and is dropped with an editor hint while disconnected.
 * Updates from the server are skipped while the local file is not writable.
 */
package com.intellij.bigdatatools.zeppelin.components.remote

import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinNotebookApi
import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.bigdatatools.zeppelin.notebook.LocalNotebook
import com.intellij.codeInsight.hint.HintManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.ReadOnlyModificationException
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.util.invokeLater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class RemoteNotebookBase(val project: Project, val localNotebook: LocalNotebook, val connection: ZeppelinConnection) : Disposable, NotebookChangeListener,
                                                                                                                                 ZeppelinConnectionListener {
  protected val logger = Logger.getInstance(RemoteNotebookBase::class.java)

  protected val notebook: ZeppelinNotebook = localNotebook.notebook

  protected abstract val notebookId: String

  protected val api: ZeppelinNotebookApi = connection.api

  /**
   * This is the only thread under singleScope, and dispose closes it.
   */
  private val counterContext = newSingleThreadContext("RemoteNotebookContext")

  private val singleScope = CoroutineScope(counterContext)

  abstract val isSynchronized: Boolean

  /**
   * Holding this keeps one runToServer body from starting while another is suspended.
   */
  protected val toServerMutex = Mutex()

  abstract fun runAll()
  abstract fun clearAllOutput()

  abstract fun clearCellOutput(cell: ZeppelinCell)
  abstract fun stopAll()

  abstract fun runCell(index: Int)
  abstract fun runCell(cell: ZeppelinCell)

  /** The connection instance's Ztools; null without the IDE integration. */
  private val ztools
    get() = ZeppelinComponent.connectionFor(project).getInstanceByConfigId(connection.remoteConfig.id)?.ztoolsController

  /**
   * When there is no Ztools controller, the cell is run as it is.
   */
  protected fun cellToRun(cell: ZeppelinCell) = ztools?.cellToRun(cell) ?: cell

  /**
   * Without Ztools, the server JSON is used unchanged for the new cell.
   */
  protected fun createCell(jsonCell: JsonObject) = ZeppelinCell(notebook, ztools?.paragraphFromServer(localNotebook.file, jsonCell) ?: jsonCell)

  protected fun runInSingleContext(body: suspend () -> Unit) {
    singleScope.launch {
      body()
    }
  }

  /**
   * The connection is checked inside the lock, so it is tested just before this body runs, after
   * earlier queued requests finish. The value that body returns is discarded.
   */
  protected fun <T> runToServer(body: suspend () -> T) {
    singleScope.launch {
      toServerMutex.withLock {
        if (!connection.isConnected) {
          logger.trace("Connection is lost")
          // The hint touches the editor, so it is posted to the UI thread.
          invokeLater {
            HintManager.getInstance()
              .showInformationHint(localNotebook.editor,
                                   "<html>The notebook is disconnected, please refresh the connection.</html>")
          }
          return@withLock
        }
        body()
      }
    }
  }

  override fun dispose() {
    counterContext.close()
  }

  /**
   * Only a RuntimeException caused by ReadOnlyModificationException is swallowed, and only while
   * disconnected. Any other failure, or that one while connected, is rethrown.
   */
  protected fun updateParagraph(cell: ZeppelinCell) {
    try {
      localNotebook.updateParagraph(cell)
    }
    catch (e: RuntimeException) {
      // A read-only document is expected while the connection is down
      if (e.cause is ReadOnlyModificationException && !connection.isConnected) {
        return
      }
      throw e
    }
  }

  protected fun runFromServer(body: suspend () -> Unit) {
    singleScope.launch {
      if (!localNotebook.file.isWritable) {
        return@launch
      }
      body()
    }
  }
}
