/*
 * Copies the one selected row to the clipboard as its cell values joined by commas.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.actionSystem.AnActionEvent

class BdiTableCopyRowAction : BdiTableEditorActionBase("Copy Row") {
  override fun actionPerformed(e: AnActionEvent) {
    val t = getTable(e)
    val rows = t.selectedRow
    if (t.columnCount == 0) return

    // Cell 0 seeds the buffer so each later cell gets a leading comma, and a row of a, b, c
    // becomes "a,b,c".
    val buffer = StringBuilder(t.getValueAt(rows, 0).toString())
    for (i in 1 until t.columnCount) {
      buffer.append(',')
      buffer.append(t.getValueAt(rows, i))
    }

    t.copyDataImpl(buffer.toString())
  }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = getTable(e).selectedRowCount == 1
  }
}
