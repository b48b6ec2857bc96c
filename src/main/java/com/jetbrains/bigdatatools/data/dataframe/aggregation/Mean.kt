/*
 * Computes a per-row arithmetic mean over a column of numeric lists. The instance method fetches
 * its column from a DataFrame by id and delegates to the companion function, which divides each
 * cell's sum by its size. Every numeric branch returns a DoubleColumn under the original name,
 * whatever the input element type.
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

class Mean(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame): Column<*> {
    return process(dataFrame.get(columnId))
  }

  companion object {
    // Replaces every numeric array cell with its arithmetic mean; string arrays are rejected.
    fun process(column: Column<*>): Column<*> {
      // Types with no branch below fall to else and are returned unchanged.
      return when (column.type) {
        is StringArrayType -> throw Exception("Cannot apply mean to string-typed column " + column.name)
        is IntArrayType -> {
          val result = ArrayList<Double>(column.size)
          for (i in 0 until column.size) {
            // Each Int is widened to Double before summing, and the Int size is promoted to Double
            // in the division; for example, [1, 2] gives 3.0 / 2 = 1.5, and an empty cell gives
            // 0.0 / 0, which is NaN rather than an exception.
            result.add((column.get(i) as ArrayList<Int>).sumOf { it.toDouble() } / (column.get(i) as ArrayList<Int>).size)
          }
          DoubleColumn(column.name, result)
        }
        is LongArrayType -> {
          val result = ArrayList<Double>(column.size)
          for (i in 0 until column.size) {
            // Elements are summed as Long, and only the total is converted to Double before
            // dividing.
            result.add((column.get(i) as ArrayList<Long>).sum().toDouble() / (column.get(i) as ArrayList<Long>).size)
          }
          DoubleColumn(column.name, result)
        }
        is DoubleArrayType -> {
          val result = ArrayList<Double>(column.size)
          for (i in 0 until column.size) {
            result.add((column.get(i) as ArrayList<Double>).sum() / (column.get(i) as ArrayList<Double>).size)
          }
          DoubleColumn(column.name, result)
        }
        else -> column
      }
    }
  }
}
