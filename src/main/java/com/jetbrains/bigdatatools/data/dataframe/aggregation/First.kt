package com.jetbrains.bigdatatools.data.dataframe.aggregation

import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId

/**
 * Replaces each array cell with its first element, keeping the element type; non-array columns are returned unchanged.
 */
class First(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame): Column<*> = process(dataFrame[columnId])

  companion object {
    fun process(column: Column<*>): Column<*> = pickEach(column) { it.first() }
  }
}
