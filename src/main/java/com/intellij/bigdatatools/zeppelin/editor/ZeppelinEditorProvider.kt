/*
 * Builds the editor for a Zeppelin note. The file's text is parsed into a notebook and wrapped in
 * a NotebookVirtualFile, and a standard text editor is opened on that wrapper. The wrapper and the
 * inner editor are stored on the original file, so code that holds only that file can reach them.
 * The output inlays are tied to the returned editor's lifetime.
 */
package com.intellij.bigdatatools.zeppelin.editor

import com.intellij.bigdatatools.notebooks.core.impl.editor.NOTEBOOK_EDITOR_KEY
import com.intellij.bigdatatools.notebooks.core.impl.editor.NOTEBOOK_VIRTUAL_FILE_KEY
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.file.isZeppelinFile
import com.intellij.bigdatatools.zeppelin.inlay.ZeppelinOutputInlays
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebookBuilder
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile

/**
 * Opens a Zeppelin note (a local ".zpln" file or a remote note's JSON) in a ZeppelinEditor: a text editor of the notebook's
 * text, in place of the plain editor.
 */
class ZeppelinEditorProvider : FileEditorProvider, DumbAware {
  /**
   * The wrapper made below is excluded, so it is never taken up by this provider a second time.
   */
  override fun accept(project: Project, file: VirtualFile): Boolean = !file.isDirectory && file !is NotebookVirtualFile && file.isZeppelinFile()

  override fun createEditor(project: Project, file: VirtualFile): FileEditor {
    // An empty or blank file is read as "{}", so a new file opens as an empty notebook.
    val json = LoadTextUtil.loadText(file).toString().ifBlank { "{}" }
    val notebookFile = NotebookVirtualFile(file, ZeppelinNotebookBuilder.createFromJson(json))
    file.putUserData(NOTEBOOK_VIRTUAL_FILE_KEY, notebookFile)
    // The text editor is built on the wrapper, not on the file that was opened.
    val textEditor = TextEditorProvider.getInstance().createEditor(project, notebookFile) as TextEditor
    file.putUserData(NOTEBOOK_EDITOR_KEY, textEditor.editor)
    return ZeppelinEditor(textEditor, "Zeppelin").also {
      // The inlays are disposed together with the ZeppelinEditor.
      Disposer.register(it, ZeppelinOutputInlays(textEditor.editor as EditorImpl, it.note))
    }
  }

  override fun getEditorTypeId(): String = "zeppelin-notebook-editor"

  /**
   * The plain text editor for the file is not shown next to this one.
   */
  override fun getPolicy(): FileEditorPolicy = FileEditorPolicy.HIDE_DEFAULT_EDITOR
}
