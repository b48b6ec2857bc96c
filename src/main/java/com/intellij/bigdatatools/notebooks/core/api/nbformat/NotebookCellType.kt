package com.intellij.bigdatatools.notebooks.core.api.nbformat

/**
 * The kind of a cell (code, markdown, or an interpreter's own kind); kinds with the same name are equal.
 */
data class NotebookCellType(val name: String) {
  companion object {
    val CODE = NotebookCellType("CODE")
  }
}
