/*
 * Registers shell support for Zeppelin notebook paragraphs. It ties the shell id from BashTypes to
 * the Sh language, a shell template element type and a shell syntax highlighter.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.bash

import com.intellij.bigdatatools.notebooks.core.impl.psi.NotebookTemplateDataElementType
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.InterpreterSupportEx
import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.sh.ShLanguage
import com.intellij.sh.highlighter.ShSyntaxHighlighter

class ZeppelinBashInterpreter: InterpreterSupportEx() {
  /**
   * Taken from BashTypes, so the id here and the one in the type description stay the same.
   */
  override val id: String = BashTypes.id
  override val template: NotebookTemplateDataElementType = ZeppelinBashTemplate()
  override val language: Language = ShLanguage.INSTANCE

  /**
   * Both arguments are ignored and a new highlighter is built on each call.
   */
  override fun syntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter {
    return ShSyntaxHighlighter()
  }
}
