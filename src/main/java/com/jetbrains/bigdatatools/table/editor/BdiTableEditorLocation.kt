/*
 * Marks a position in the table editor. Locations order by row, then by column, and any other
 * location type compares as equal.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorLocation

data class BdiTableEditorLocation(
  val fileEditor: BdiTableEditor,
  val column: Int = -1,
  val row: Int = -1
) : FileEditorLocation {
  override fun getEditor(): FileEditor {
    return fileEditor
  }

  override fun compareTo(other: FileEditorLocation?): Int {
    return if (other is BdiTableEditorLocation) {
      // Subtraction gives the sign, so row 2 against row 5 yields -3.
      if (row != other.row) row - other.row else column - other.column
    } else 0
  }
}
