/*
 * Header model with one blank-named column whose values are one-based row numbers, so row index 0
 * shows 1, for a fixed row count.
 */
package com.jetbrains.bigdatatools.table.editor

import javax.swing.table.AbstractTableModel

/**
 * Table model for row header
 */
class RowNumberHeaderModel(private val parentRowCount: Int) : AbstractTableModel() {
  override fun getRowCount(): Int = parentRowCount

  override fun getColumnCount(): Int = 1

  override fun getColumnName(column: Int): String = "   "

  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any {
    return rowIndex + 1
  }
}
