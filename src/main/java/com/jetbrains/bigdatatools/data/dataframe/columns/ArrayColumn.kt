/*
 * Base for columns whose rows each hold a list of values. Subclasses read single elements by row
 * and position through getDoubleValue and hasDoubleValue. This class reports no row as null.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

import java.util.Comparator
import kotlin.ranges.ClosedRange

abstract class ArrayColumn<T>(name: String, data: ArrayList<ArrayList<T>>) : Column<ArrayList<T>>(name, data) {

  override fun isNotNull(index: Int): Boolean = true
  override fun isNull(index: Int): Boolean = false
  /**
   * Returns the row position itself, not a value taken from the row, so row 3 yields 3.0.
   */
  override fun getDouble(index: Int): Double = index.toDouble()

  abstract fun getDoubleValue(rowIndex : Int, columnIndex : Int): Double
  abstract fun hasDoubleValue(rowIndex : Int, columnIndex : Int): Boolean


  /**
   * Array rows cannot be ordered through this class, so asking for a comparator throws.
   */
  override fun getComparator(descendant: Boolean): Comparator<Int> {
    throw Exception("Should not be called")
  }

  /**
   * Spans row positions, so a column of 4 rows gives 0.0..4.0.
   */
  override val range: ClosedRange<Double>
    get() = 0.0..size.toDouble()

  override fun iterator(): Iterator<ArrayList<T>> = data.iterator()
}
