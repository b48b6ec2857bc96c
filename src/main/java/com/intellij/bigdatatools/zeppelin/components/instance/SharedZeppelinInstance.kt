/*
 * Serves notebooks with no remote server. It opens a local note container for each notebook file
 * that has an editor and no container yet, and connect always returns true.
 */
package com.intellij.bigdatatools.zeppelin.components.instance

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.components.containers.ZeppelinLocalNoteContainer
import com.intellij.openapi.project.Project

class SharedZeppelinInstance(project: Project) : ZeppelinInstance(project) {
  override fun addFileIfNeed(file: NotebookVirtualFile) {
    if (containerManager.findContainerByFile(file) != null) return
    val editor = getEditorByFile(file) ?: return
    containerManager.addContainer(ZeppelinLocalNoteContainer(project, editor))
  }

  fun refresh() = containerManager.refreshContainers()

  override fun connect() = true
}
