/*
 * Integer and long cells are first copied into lists of doubles, so every numeric type goes
 * through getVarianceDouble and yields a double column. A column of string arrays throws, and any
 * other column type comes back unchanged.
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

/**
 * Replaces each numeric array cell with its sample variance (divisor n - 1; NaN for fewer than two values).
 */
class Var(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame): Column<*> = process(dataFrame[columnId])

  companion object {
    // Converts each value to a double before computing the variance.
    fun getVarianceInt(values: ArrayList<Int>): Double = getVarianceDouble(values.mapTo(ArrayList()) { it.toDouble() })

    fun getVarianceLong(values: ArrayList<Long>): Double = getVarianceDouble(values.mapTo(ArrayList()) { it.toDouble() })

    fun getVarianceDouble(values: ArrayList<Double>): Double {
      // Fewer than two values would divide by zero or less, so such cells become NaN.
      if (values.size < 2) return Double.NaN
      val mean = values.average()
      // Example: for [2, 4, 6] the mean is 4, the squared deviations sum to 4 + 0 + 4 = 8, and
      // dividing by 2 gives 4.0.
      return values.sumOf { (it - mean) * (it - mean) } / (values.size - 1)
    }

    // The cell type decides the path; a string-array column fails with an exception rather than
    // producing a column.
    fun process(column: Column<*>): Column<*> = when (column.type) {
      is StringArrayType -> throw Exception("Cannot apply variance to string-typed column ${column.name}")
      is IntArrayType -> DoubleColumn(column.name, column.cast<ArrayList<Int>>().mapTo(ArrayList()) { getVarianceInt(it) })
      is LongArrayType -> DoubleColumn(column.name, column.cast<ArrayList<Long>>().mapTo(ArrayList()) { getVarianceLong(it) })
      is DoubleArrayType -> DoubleColumn(column.name, column.cast<ArrayList<Double>>().mapTo(ArrayList()) { getVarianceDouble(it) })
      else -> column
    }
  }
}
