/*
 * Copies every value of the selected column through the table's copyDataImpl, one per line, and is
 * enabled only when exactly one column is selected.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.actionSystem.AnActionEvent

class BdiTableCopyColumnAction : BdiTableEditorActionBase("Copy Column") {
  override fun actionPerformed(e: AnActionEvent) {
    val table = getTable(e)
    val column = table.selectedColumn

    // An empty table copies nothing.
    if (table.rowCount == 0)
      return

    // The first value starts the text and each later one follows a newline, so "a", "b", "c"
    // become "a\nb\nc" with no trailing newline.
    val sb = StringBuilder(table.getValueAt(0, column).toString())
    for (i in 1 until table.rowCount) {
      sb.append('\n').append(table.getValueAt(i, column))
    }

    table.copyDataImpl(sb.toString())
  }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = getTable(e).selectedColumnCount == 1
  }
}
