/*
 * CODE is NotebookCellType.CODE itself, and since kinds compare by name, MARKDOWN and RAW equal
 * any other kind with those names.
 */
package com.intellij.bigdatatools.notebooks.jupyter.nbformat

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCellType

/**
 * The cell kinds of Jupyter's format.
 */
object JupyterCellType {
  val CODE = NotebookCellType.CODE
  val MARKDOWN = NotebookCellType("MARKDOWN")
  val RAW = NotebookCellType("RAW")

  fun values(): Array<NotebookCellType> = arrayOf(CODE, MARKDOWN, RAW)
}
