/*
 * Binds the Spark SQL interpreter to the SQL marker and source token types of the Zeppelin grammar
 * and to an "SQL" cell type; "sql" is both the id and the only entry of code.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.database.sparksql

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType
import com.intellij.bigdatatools.notebooks.zeppelin.psi.ZeppelinTypes
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.InterpreterTypes
import com.intellij.psi.tree.IElementType

object SparkSqlElementTypes : InterpreterTypes {
  override val id: String = "sql"
  override val code: List<String> = listOf("sql")
  override val marker: IElementType = ZeppelinTypes.SQL_MARKER
  override val source: IElementType = ZeppelinTypes.SQL_SOURCE
  override val cellType: NotebookCellType = NotebookCellType("SQL")
}
