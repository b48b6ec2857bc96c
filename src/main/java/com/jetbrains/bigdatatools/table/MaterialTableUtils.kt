package com.jetbrains.bigdatatools.table

import javax.swing.JTable
import kotlin.math.max
import kotlin.math.min

enum class ColumnWidthFittingStrategy {
  /** Each column as wide as its widest cell or header. */
  MAX_WIDTH_BASED
}

object MaterialTableUtils {
  /**
   * Sets each column's preferred width to fit its contents, at most [maxWidth].
   */
  fun fitColumnsWidth(table: JTable, strategy: ColumnWidthFittingStrategy = ColumnWidthFittingStrategy.MAX_WIDTH_BASED, maxWidth: Int = 350) {
    for (column in 0 until table.columnCount) {
      val tableColumn = table.columnModel.getColumn(column)
      val headerRenderer = tableColumn.headerRenderer ?: table.tableHeader?.defaultRenderer
      var width = headerRenderer?.getTableCellRendererComponent(table, tableColumn.headerValue, false, false, -1, column)?.preferredSize?.width ?: 0
      for (row in 0 until table.rowCount) {
        width = max(width, table.prepareRenderer(table.getCellRenderer(row, column), row, column).preferredSize.width)
      }
      tableColumn.preferredWidth = min(width + table.intercellSpacing.width + 8, maxWidth)
    }
  }
}
