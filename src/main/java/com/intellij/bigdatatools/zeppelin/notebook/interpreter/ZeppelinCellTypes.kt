/*
 * Builds one fixed list of notebook cell types from the Jupyter set plus the Zeppelin languages'
 * set.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType
import com.intellij.bigdatatools.notebooks.jupyter.nbformat.JupyterCellType

object ZeppelinCellTypes {
  /**
   * distinct keeps first occurrences, so shared entries stay in Jupyter order.
   */
  private val cellTypes: List<NotebookCellType> = (JupyterCellType.values() + ZeppelinSupportLanguages.CELL_TYPES).distinct()

  fun values(): List<NotebookCellType> = cellTypes
}
