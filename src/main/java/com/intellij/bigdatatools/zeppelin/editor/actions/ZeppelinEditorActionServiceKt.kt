/*
 * Extension properties that read the project and the Zeppelin source file from an action's data
 * context.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileType
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

val DataContext.project: Project?
  get() = CommonDataKeys.PROJECT.getData(this)

/**
 * Unwraps a NotebookVirtualFile to its original file and yields null unless the result has the
 * Zeppelin file type.
 */
val DataContext.virtualOriginalFile: VirtualFile?
  get() = CommonDataKeys.VIRTUAL_FILE.getData(this)
    ?.let { if (it is NotebookVirtualFile) it.originalFile else it }
    ?.takeIf { it.fileType is ZeppelinFileType }
