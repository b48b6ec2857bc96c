/*
 * Opens editors in one of two ways: directly for a ready VirtualFile, or through a
 * LoadingLightVirtualFile placeholder whose editors are later given content or an error through
 * the returned callbacks.
 */
package com.jetbrains.bigdatatools.rfs.view

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.table.editor.BdiDecoratableEditor
import com.jetbrains.bigdatatools.table.editor.LoadingLightVirtualFile

object ViewUtil {
  private const val PREVIEW_LINES_COUNT: Int = 10

  fun simpleOpenEditor(project: Project, vFile: VirtualFile) {
    val fileEditorManager = FileEditorManagerEx.getInstance(project)
    fileEditorManager.openFile(vFile, true)
  }

  /**
   * Only the BdiDecoratableEditor instances opened for the placeholder are captured, and both
   * callbacks act on that fixed list.
   */
  fun openEditorWithLoading(project: Project, name: String, fileInfo: FileInfo): Callbacks? {
    val stubFile = LoadingLightVirtualFile(name, fileInfo)

    val fileEditorManager = FileEditorManagerEx.getInstance(project)
    val editors = fileEditorManager.openFile(stubFile, true)
    val editors1 = editors.filterIsInstance<BdiDecoratableEditor>()

    // onSuccess posts its work with invokeLater, so it can be called from any thread and returns
    // before the editors update.
    return Callbacks(onSuccess = { vFile: VirtualFile ->
                       ApplicationManager.getApplication().invokeLater {
                         editors1.forEach { it.startShowing(vFile) }
                       }
                     },
                     onFail = { errorMessage: String ->
                       editors1.forEach { it.stopWithError(errorMessage) }
                     })
  }

  data class Callbacks(val onSuccess: (VirtualFile) -> Unit, val onFail: (String) -> Unit)
}
