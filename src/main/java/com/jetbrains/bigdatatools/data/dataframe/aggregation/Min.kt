/*
 * Computes a per-row minimum over a column whose cells are lists. The instance method looks up its
 * column in a DataFrame by the stored id and hands it to the companion function, which can also be
 * used directly on a Column. Each branch casts every cell to an ArrayList of its element type,
 * takes its smallest element and builds a new scalar column of that type with the same name, one
 * row per input row in the same order.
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

class Min(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame): Column<*> {
    return process(dataFrame.get(columnId))
  }

  companion object {
    // Reduces every array cell to its minimum; non-array columns are returned unchanged.
    fun process(column: Column<*>): Column<*> {
      // Any type with no branch below is returned as the same object.
      return when (column.type) {
        is StringArrayType -> {
          val result = ArrayList<String>(column.size)
          // Strings compare by String.compareTo, so uppercase sorts before lowercase: cell
          // ["apple", "Pear"] gives "Pear".
          for (i in 0 until column.size) {
            // As in the numeric branches, an empty cell throws NoSuchElementException.
            result.add((column.get(i) as ArrayList<String>).min())
          }
          StringColumn(column.name, result)
        }
        is IntArrayType -> {
          val result = ArrayList<Int>(column.size)
          for (i in 0 until column.size) {
            // The element type is kept, so Int arrays give an IntColumn.
            result.add((column.get(i) as ArrayList<Int>).min())
          }
          IntColumn(column.name, result)
        }
        is LongArrayType -> {
          val result = ArrayList<Long>(column.size)
          for (i in 0 until column.size) {
            result.add((column.get(i) as ArrayList<Long>).min())
          }
          LongColumn(column.name, result)
        }
        is DoubleArrayType -> {
          val result = ArrayList<Double>(column.size)
          for (i in 0 until column.size) {
            // Example: cells [2.5, -1.0] and [0.0] give a DoubleColumn with rows -1.0 and 0.0.
            result.add((column.get(i) as ArrayList<Double>).min())
          }
          DoubleColumn(column.name, result)
        }
        else -> column
      }
    }
  }
}
