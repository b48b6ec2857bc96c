package com.jetbrains.bigdatatools.data.dataframe

import com.jetbrains.bigdatatools.data.dataframe.columns.Column

object ColumnUtils {
  /**
   * True for a numerical column whose values never decrease from row to row.
   */
  fun isColumnOrdered(column: Column<*>): Boolean =
    column.isNumerical && (1 until column.size).all { column.getDouble(it) >= column.getDouble(it - 1) }
}
