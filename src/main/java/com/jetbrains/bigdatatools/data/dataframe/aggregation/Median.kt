/*
 * Computes a per-row median over a column of numeric lists. The instance method fetches its column
 * from a DataFrame by id and delegates to the companion function. Each numeric branch sorts the
 * cell, takes the middle element or the mean of the two middle ones, and collects the results into
 * a DoubleColumn under the original name. Because the sort works on the cell lists themselves, the
 * input column's cells stay sorted after the call.
 */
package com.jetbrains.bigdatatools.data.dataframe.aggregation

import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.DoubleColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.IntArrayType
import com.jetbrains.bigdatatools.data.dataframe.columns.LongArrayType

class Median(columnId: ColumnId) : Aggregator(columnId) {

  override fun process(dataFrame: DataFrame): Column<*> {
    return process(dataFrame.get(columnId))
  }

  companion object {
    // Sorts every numeric array cell in place and replaces it with its median.
    fun process(column: Column<*>): Column<*> {
      // String arrays and all other types fall to else and come back unchanged.
      val resultColumn = when (column.type) {
        is IntArrayType -> {
          val result = ArrayList<Double>(column.size)
          for (i in 0 until column.size) {
            val arr = column.get(i) as ArrayList<Int>
            // The sort must come first, since the indexes below assume ascending order.
            arr.sort()
            // An empty cell gives NaN. Odd [5, 1, 9] sorts to [1, 5, 9], and index 1 gives 5.0.
            // Even [4, 1, 3, 2] sorts to [1, 2, 3, 4], and indexes 2 and 1 give (3 + 2) / 2.0 =
            // 2.5.
            val median = if (arr.isEmpty()) Double.NaN else if (arr.size % 2 == 0) ((arr[arr.size / 2].toDouble() + arr[arr.size / 2 - 1]) / 2.0) else (arr[arr.size / 2].toDouble())
            result.add(median)
          }
          DoubleColumn(column.name, result)
        }
        is LongArrayType -> {
          val result = ArrayList<Double>(column.size)
          for (i in 0 until column.size) {
            val arr = column.get(i) as ArrayList<Long>
            arr.sort()
            val median = if (arr.isEmpty()) Double.NaN else if (arr.size % 2 == 0) ((arr[arr.size / 2] + arr[arr.size / 2 - 1]) / 2.0) else (arr[arr.size / 2].toDouble())
            result.add(median)
          }
          DoubleColumn(column.name, result)
        }
        is DoubleArrayType -> {
          val result = ArrayList<Double>(column.size)
          for (i in 0 until column.size) {
            val arr = column.get(i) as ArrayList<Double>
            arr.sort()
            val median = if (arr.isEmpty()) Double.NaN else if (arr.size % 2 == 0) ((arr[arr.size / 2] + arr[arr.size / 2 - 1]) / 2.0) else (arr[arr.size / 2].toDouble())
            result.add(median)
          }
          DoubleColumn(column.name, result)
        }
        else -> column
      }
      return resultColumn
    }
  }
}
