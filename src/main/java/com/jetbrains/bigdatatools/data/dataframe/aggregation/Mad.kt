/*
 * Integer and long cells are widened to lists of doubles, and every numeric array type yields a
 * double column. A column of string arrays throws, and any other column type comes back unchanged.
 */
package com.jetbrains.bigdatatools.data.dataframe.aggregation

import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.IntArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.LongArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.StringArrayType
import kotlin.math.abs

/**
 * Replaces each numeric array cell with its mean absolute deviation from the cell's mean.
 */
class Mad(columnId: ColumnId) : Aggregator(columnId) {
  /**
   * Looks up the column by its id and delegates to the column-level process.
   */
  override fun process(dataFrame: DataFrame): Column<*> = process(dataFrame[columnId])

  companion object {
    // Example: for [1, 2, 3, 6] the mean is 3, the deviations are 2, 1, 0 and 3, and their sum of
    // 6 divided by 4 gives 1.5. An empty cell gives NaN, because the average of an empty list is
    // NaN.
    private fun mad(values: List<Double>): Double {
      val mean = values.average()
      return values.sumOf { abs(it - mean) } / values.size
    }

    // A string-array column throws instead of returning a column, so callers must only pass
    // numeric or non-array columns.
    fun process(column: Column<*>): Column<*> = when (column.type) {
      is StringArrayType -> throw Exception("Cannot apply mad to string-typed column ${column.name}")
      is IntArrayType -> DoubleColumn(column.name, column.cast<ArrayList<Int>>().mapTo(ArrayList()) { arr -> mad(arr.map { it.toDouble() }) })
      is LongArrayType -> DoubleColumn(column.name, column.cast<ArrayList<Long>>().mapTo(ArrayList()) { arr -> mad(arr.map { it.toDouble() }) })
      is DoubleArrayType -> DoubleColumn(column.name, column.cast<ArrayList<Double>>().mapTo(ArrayList()) { mad(it) })
      else -> column
    }
  }
}
