/*
 * Supplies the editor for files whose names end in column.csv or data.csv (the latter only when it
 * is a text file), and for loading placeholders whose underlying file another provider can open.
 * accept decides which files qualify, and createEditor wraps whatever editor would normally open
 * the file in a BdiDecoratableEditor, handing it a factory that builds that inner editor.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.WeighedFileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorProviderManager
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile

class BdiDefaultEditorProvider : WeighedFileEditorProvider(), DumbAware {
  override fun accept(project: Project, file: VirtualFile): Boolean {
    // Joins the last two dot-separated parts of the name, so "sales.data.csv" gives "data.csv" and
    // a name without dots comes back unchanged.
    val extension = file.name.split('.').takeLast(2).joinToString(".")
    if (extension == "column.csv" || (extension == "data.csv" && TextEditorProvider.isTextFile(file)))
      return true

    // A loading file is accepted if some other provider could open its underlying file
    if (file is LoadingLightVirtualFile) {
      // Only the name is carried over, so the other providers judge the file by its name and
      // extension alone.
      val candidate = LightVirtualFile(file.underlyingFile.name)
      val providers = FileEditorProviderManager.getInstance().getProviders(project, candidate)
      // This provider is left out so that a placeholder is not accepted just because this provider
      // itself would take it.
      return providers.any { it !is BdiDefaultEditorProvider }
    }

    return false
  }

  override fun createEditor(project: Project, file: VirtualFile): FileEditor {
    // Text files get a plain text editor; any other file gets an editor from the first provider
    // other than this one, which keeps the decorator from wrapping itself.
    val editorFactory: (VirtualFile, Project) -> FileEditor = { vf, p ->
      if (TextEditorProvider.isTextFile(vf)) {
        TextEditorProvider.getInstance().createEditor(p, vf)
      }
      else {
        FileEditorProviderManager.getInstance().getProviders(project, vf)
          .filter { it !is BdiDefaultEditorProvider }[0].createEditor(p, vf)
      }
    }

    return BdiDecoratableEditor(file, project, editorFactory)
  }

  override fun getEditorTypeId(): String = PROVIDER_ID
  /**
   * Hides the platform's default text editor for every file this provider accepts.
   */
  override fun getPolicy(): FileEditorPolicy = FileEditorPolicy.HIDE_DEFAULT_EDITOR

  override fun getWeight(): Double = 4.0

  companion object {
    private const val PROVIDER_ID = "bde-ide-default-editor"
  }
}
