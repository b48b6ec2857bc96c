package com.intellij.bigdatatools.zeppelin.components.instance

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.components.containers.ZeppelinNoteContainer
import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.bigdatatools.zeppelin.file.ZeppelinEditorUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

abstract class ZeppelinInstance(val project: Project) {

  protected val containerManager = ZeppelinContainerManager(project)

  /** Connect to Zeppelin instance and add it into system, return true if success. */
  abstract fun connect(): Boolean

  /** Add given file into instance if need, and create container. */
  abstract fun addFileIfNeed(file: NotebookVirtualFile)

  /** Remove this instance from system and clear links. */
  open fun destroy() {
    // Disposes every container and schedules its editors to close.
    containerManager.destroy()
  }

  fun removeFile(file: VirtualFile) {
    // Only drops the container from the list; it is not disposed. An unknown file does nothing.
    containerManager.findContainerByFile(file)?.let { containerManager.removeContainer(it) }
  }

  fun findContainer(file: VirtualFile): ZeppelinNoteContainer? = containerManager.findContainerByFile(file)

  protected fun getEditorByFile(file: NotebookVirtualFile): ZeppelinEditor? = ZeppelinEditorUtil.getFileEditorByFile(project, file)
}
