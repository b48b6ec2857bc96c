/*
 * Registers Hive SQL support for Zeppelin paragraphs. It pairs the Hive id with HiveDialect, a
 * Hive template element type and a highlighter from the SQL dialect factory.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.database.hive

import com.intellij.bigdatatools.notebooks.core.impl.psi.NotebookTemplateDataElementType
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.InterpreterSupportEx
import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.sql.dialects.base.SqlSyntaxHighlighterFactory
import com.intellij.sql.dialects.hive.HiveDialect

class ZeppelinHiveInterpreterSupport : InterpreterSupportEx() {
  override val id: String = HiveElementTypes.id
  /**
   * The highlighter below reads this value, so the dialect set here decides the colouring.
   */
  override val language: Language = HiveDialect.INSTANCE
  override val template: NotebookTemplateDataElementType = ZeppelinHiveTemplate()

  /**
   * Unlike the shell highlighter, this one passes the project and file, which may be null, on to
   * the SQL factory with the Hive dialect.
   */
  override fun syntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter {
    return SqlSyntaxHighlighterFactory.getSyntaxHighlighter(language, project, virtualFile)
  }
}
