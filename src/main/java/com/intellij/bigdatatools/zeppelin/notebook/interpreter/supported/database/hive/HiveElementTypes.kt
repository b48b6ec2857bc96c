/*
 * Binds the Hive interpreter to the HIVE marker and source token types of the Zeppelin grammar and
 * to a "HIVE" cell type; "hive" is both the id and the only entry of code.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.database.hive

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType
import com.intellij.bigdatatools.notebooks.zeppelin.psi.ZeppelinTypes
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.InterpreterTypes
import com.intellij.psi.tree.IElementType

object HiveElementTypes : InterpreterTypes {
  override val id: String = "hive"
  override val code: List<String> = listOf("hive")
  override val marker: IElementType = ZeppelinTypes.HIVE_MARKER
  override val source: IElementType = ZeppelinTypes.HIVE_SOURCE
  override val cellType: NotebookCellType = NotebookCellType("HIVE")
}
