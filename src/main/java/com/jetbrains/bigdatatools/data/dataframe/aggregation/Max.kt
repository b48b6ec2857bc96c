/*
 * Computes a per-row maximum over a column whose cells are lists. The instance method looks up its
 * column in a DataFrame by the stored id and passes it to the companion function, which can also
 * be called on a bare Column. That function picks a branch by the array element type, casts each
 * cell to an ArrayList of that type and collects one maximum per row into a new scalar column with
 * the same name and element type, so row count and order are kept.
 */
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

class Max(columnId: ColumnId) : Aggregator(columnId) {

  override fun process(dataFrame: DataFrame): Column<*> {
    return process(dataFrame.get(columnId))
  }

  companion object {
    // Reduces every array cell to its maximum; non-array columns are returned unchanged.
    fun process(column: Column<*>): Column<*> {
      // Any type not matched below falls to else and is returned as the same object.
      val resultColumn = when (column.type) {
        is StringArrayType -> {
          val result = ArrayList<String>(column.size)
          // Strings compare by String.compareTo, so uppercase sorts before lowercase: cell
          // ["apple", "Pear"] gives "apple".
          for (i in 0 until column.size) {
            // An empty cell throws NoSuchElementException.
            result.add((column.get(i) as ArrayList<String>).max())
          }
          StringColumn(column.name, result)
        }
        is IntArrayType -> {
          val result = ArrayList<Int>(column.size)
          for (i in 0 until column.size) {
            // Example: cells [3, 7, 5] and [-2] give an IntColumn with rows 7 and -2.
            result.add((column.get(i) as ArrayList<Int>).max())
          }
          IntColumn(column.name, result)
        }
        is LongArrayType -> {
          val result = ArrayList<Long>(column.size)
          for (i in 0 until column.size) {
            result.add((column.get(i) as ArrayList<Long>).max())
          }
          LongColumn(column.name, result)
        }
        is DoubleArrayType -> {
          val result = ArrayList<Double>(column.size)
          for (i in 0 until column.size) {
            result.add((column.get(i) as ArrayList<Double>).max())
          }
          DoubleColumn(column.name, result)
        }
        else -> column
      }
      return resultColumn
    }
  }
}
