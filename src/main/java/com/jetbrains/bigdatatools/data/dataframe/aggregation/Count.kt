package com.jetbrains.bigdatatools.data.dataframe.aggregation

import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import com.jetbrains.bigdatatools.data.dataframe.columns.IntColumn

/**
 * Replaces each array cell with the number of its elements; non-array columns are returned unchanged.
 */
class Count(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame): Column<*> = process(dataFrame[columnId])

  companion object {
    fun process(column: Column<*>): Column<*> =
      if (column.type.isArray) IntColumn(column.name, column.cast<ArrayList<*>>().mapTo(ArrayList()) { it.size }) else column
  }
}
