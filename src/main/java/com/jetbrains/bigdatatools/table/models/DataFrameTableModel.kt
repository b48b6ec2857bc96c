package com.jetbrains.bigdatatools.table.models

import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import javax.swing.table.AbstractTableModel

/**
 * Read-only view of the frame: sizes and names come from it, and no cell is editable.
 */
class DataFrameTableModel(val dataFrame: DataFrame) : AbstractTableModel() {
  override fun getRowCount(): Int {
    return dataFrame.dim.height
  }

  override fun getColumnCount(): Int {
    return dataFrame.dim.width
  }

  override fun getColumnName(columnIndex: Int): String {
    return dataFrame[columnIndex].name
  }

  override fun isCellEditable(rowIndex: Int, columnIndex: Int): Boolean {
    return false
  }

  override fun setValueAt(aValue: Any?, rowIndex: Int, columnIndex: Int) {
    TODO()
  }

  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any? {
    // Cells are looked up by column first, then by row within that column; a missing value is an empty cell.
    val column = dataFrame[columnIndex]
    return if (column.isNull(rowIndex)) "" else column.toList()[rowIndex]
  }
}
