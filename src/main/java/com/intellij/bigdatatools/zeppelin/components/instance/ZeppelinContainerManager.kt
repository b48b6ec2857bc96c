/*
 * Keeps the note containers of one Zeppelin instance and closes editors when notebooks go away.
 * Callers register and remove containers, look them up by file, and refresh them together. destroy
 * disposes every container and then closes their files' editors. As a connection listener, it
 * closes open remote notebooks of this connection whose ids are missing from the server list, but
 * only after setConfigId has been called. Closing runs later through invokeLater and is skipped if
 * the project has been disposed by then.
 */
package com.intellij.bigdatatools.zeppelin.components.instance

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.components.containers.ZeppelinNoteContainer
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileType
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileUtil
import com.intellij.bigdatatools.zeppelin.models.notebook.NotebookInfo
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.bigdatatools.util.invokeLater

class ZeppelinContainerManager(val project: Project) : ZeppelinConnectionListener {
  private val containers = mutableListOf<ZeppelinNoteContainer>()
  private val fileEditorManager = FileEditorManager.getInstance(project)
  private var configId: String? = null

  fun setConfigId(configId: String) {
    this.configId = configId
  }

  fun addContainer(container: ZeppelinNoteContainer) = containers.add(container)

  fun removeContainer(container: ZeppelinNoteContainer) {
    containers.remove(container)
  }

  fun destroy() {
    // Files are captured before disposal and clear, because those steps empty the list.
    val files = containers.map { it.originVirtualFile }
    containers.forEach { Disposer.dispose(it) }
    containers.clear()
    closeEditors(files)
  }

  /**
   * The argument is unwrapped via originalFile, so a notebook wrapper finds the container of its
   * source file.
   */
  fun findContainerByFile(file: VirtualFile): ZeppelinNoteContainer? = containers.firstOrNull { it.originVirtualFile == file.originalFile }

  fun refreshContainers() = containers.forEach { it.refresh() }

  override fun updateNotebookList(notebooks: List<NotebookInfo>) {
    closeRemovedNotebooks(notebooks)
  }

  // Closes open remote notebooks of this connection that no longer exist on the server
  private fun closeRemovedNotebooks(notebooks: List<NotebookInfo>) {
    if (configId == null)
      return
    val serverIds = notebooks.map { it.id }.toSet()
    val filesForClosing = fileEditorManager.openFiles.filter {
      it.fileType is ZeppelinFileType && ZeppelinFileUtil.isRemote(it) && ZeppelinFileUtil.getConfigId(it) == configId &&
      !serverIds.contains(ZeppelinFileUtil.getNotebookId(it))
    }
    closeEditors(filesForClosing)
  }

  private fun closeEditors(filesForClosing: List<VirtualFile>) {
    invokeLater {
      if (project.isDisposed)
        return@invokeLater
      filesForClosing.forEach {
        fileEditorManager.closeFile(it)
      }
    }
  }
}
