package com.jetbrains.bigdatatools.data.dataframe.aggregation

import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId

/**
 * Reduces each array cell of the column [columnId] of a grouped frame to one value.
 */
abstract class Aggregator(val columnId: ColumnId) {
  abstract fun process(dataFrame: DataFrame): Column<*>
}
