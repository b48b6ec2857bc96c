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
 * Reduces each array cell of the column [columnId] of a grouped frame to one value.
 */
abstract class Aggregator(val columnId: ColumnId) {
  abstract fun process(dataFrame: DataFrame): Column<*>
}

/**
 * Replaces each array cell with the element [pick] chooses, keeping the element type; non-array columns are returned
 * unchanged.
 */
internal fun pickEach(column: Column<*>, pick: (List<*>) -> Any?): Column<*> {
  @Suppress("UNCHECKED_CAST")
  fun <T> each(): ArrayList<T> = column.cast<ArrayList<T>>().mapTo(ArrayList()) { pick(it) as T }
  return when (column.type) {
    is StringArrayType -> StringColumn(column.name, each())
    is IntArrayType -> IntColumn(column.name, each())
    is LongArrayType -> LongColumn(column.name, each())
    is DoubleArrayType -> DoubleColumn(column.name, each())
    else -> column
  }
}
