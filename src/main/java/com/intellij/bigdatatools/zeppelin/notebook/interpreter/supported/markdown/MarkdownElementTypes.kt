/*
 * Describes the markdown interpreter for Zeppelin notebooks: its identifier, the interpreter code
 * it answers to, its marker and source PSI element types, and the notebook cell type it maps to.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported.markdown

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType
import com.intellij.bigdatatools.notebooks.jupyter.nbformat.JupyterCellType
import com.intellij.bigdatatools.notebooks.zeppelin.psi.ZeppelinTypes
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.InterpreterTypes
import com.intellij.psi.tree.IElementType

object MarkdownElementTypes : InterpreterTypes {
  override val id: String = "markdown"
  /**
   * This list has one entry, so only the code "md" selects this interpreter.
   */
  override val code: List<String> = listOf("md")
  override val marker: IElementType = ZeppelinTypes.MARKDOWN_MARKER
  /**
   * ZeppelinMarkdownTemplate passes this source type to its base class.
   */
  override val source: IElementType = ZeppelinTypes.MARKDOWN_SOURCE
  /**
   * Cells from this interpreter are given the Jupyter markdown cell type.
   */
  override val cellType: NotebookCellType = JupyterCellType.MARKDOWN
}
