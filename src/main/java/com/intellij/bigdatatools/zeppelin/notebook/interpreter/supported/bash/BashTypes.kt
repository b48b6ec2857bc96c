/*
 * Describes the shell interpreter for Zeppelin notebooks as one shared object: its identifiers,
 * the Zeppelin source and marker element types, and the notebook cell type.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.bash

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType
import com.intellij.bigdatatools.notebooks.zeppelin.psi.ZeppelinTypes
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.InterpreterTypes
import com.intellij.psi.tree.IElementType

object BashTypes : InterpreterTypes {
  /**
   * Holds one entry, the same string used for id.
   */
  override val code: List<String> = listOf("sh")
  override val id: String = "sh"
  override val source: IElementType = ZeppelinTypes.SH_SOURCE
  override val marker: IElementType = ZeppelinTypes.SH_MARKER
  override val cellType: NotebookCellType = NotebookCellType("SH")
}
