/*
 * Looks up the editors the project has open on the file under a notebook file, and returns the
 * first Zeppelin editor, or null if none is open.
 */
package com.intellij.bigdatatools.zeppelin.file

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project

object ZeppelinEditorUtil {
  /** The Zeppelin editor open on the notebook's file, if any. */
  fun getFileEditorByFile(project: Project, file: NotebookVirtualFile): ZeppelinEditor? =
    FileEditorManager.getInstance(project).getEditors(file.originalFile).filterIsInstance<ZeppelinEditor>().firstOrNull()
}
