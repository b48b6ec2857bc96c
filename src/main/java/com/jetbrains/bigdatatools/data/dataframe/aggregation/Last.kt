package com.jetbrains.bigdatatools.data.dataframe.aggregation

import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.IntArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.IntColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.LongArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.LongColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.StringArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.StringColumn

/**
 * Replaces each array cell with its last element, keeping the element type; non-array columns are returned unchanged.
 */
class Last(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame): Column<*> = process(dataFrame[columnId])

  companion object {
    fun process(column: Column<*>): Column<*> = when (column.type) {
      is StringArrayType -> StringColumn(column.name, column.cast<ArrayList<String>>().mapTo(ArrayList()) { it.last() })
      is IntArrayType -> IntColumn(column.name, column.cast<ArrayList<Int>>().mapTo(ArrayList()) { it.last() })
      is LongArrayType -> LongColumn(column.name, column.cast<ArrayList<Long>>().mapTo(ArrayList()) { it.last() })
      is DoubleArrayType -> DoubleColumn(column.name, column.cast<ArrayList<Double>>().mapTo(ArrayList()) { it.last() })
      else -> column
    }
  }
}
