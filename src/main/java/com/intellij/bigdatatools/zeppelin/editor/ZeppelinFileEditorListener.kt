/*
 * Passes editor open and close events for notes to the project's Zeppelin instance manager; only
 * files that have a notebook wrapper are passed on.
 */
package com.intellij.bigdatatools.zeppelin.editor

import com.intellij.bigdatatools.notebooks.core.impl.editor.getNotebookVirtualFileByOriginalVirtualFile
import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Tells the project's Zeppelin instances about the notes that the editors open and close.
 */
class ZeppelinFileEditorListener(private val project: Project) : FileEditorManagerListener {
  override fun fileOpened(source: FileEditorManager, file: VirtualFile) {
    // A file opened without a notebook wrapper is ignored; the manager is given the wrapper.
    val notebookFile = getNotebookVirtualFileByOriginalVirtualFile(file) ?: return
    ZeppelinComponent.connectionFor(project).instanceManager.fileOpened(notebookFile)
  }

  override fun fileClosed(source: FileEditorManager, file: VirtualFile) {
    if (getNotebookVirtualFileByOriginalVirtualFile(file) == null) return
    // On close the manager gets the original file, not the wrapper.
    ZeppelinComponent.connectionFor(project).instanceManager.fileClosed(file)
  }
}
