package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported

import com.intellij.bigdatatools.notebooks.core.impl.psi.NotebookTemplateDataElementType
import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * An interpreter whose paragraphs the editor shows in their language: the template of their sources and its highlighter.
 */
abstract class InterpreterSupportEx {
  abstract val id: String
  abstract val language: Language
  abstract val template: NotebookTemplateDataElementType

  abstract fun syntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter

  companion object {
    val EP_NAME = ExtensionPointName.create<InterpreterSupportEx>("com.intellij.bigdatatools.zeppelin.interpreterSupport")
  }
}
