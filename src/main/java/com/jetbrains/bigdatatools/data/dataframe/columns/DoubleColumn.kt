/*
 * Numeric column of doubles in which NaN stands for a missing value. It sorts row indices by the
 * values they point to and computes its min-max range once, then caches it.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

import java.util.Comparator
import kotlin.ranges.ClosedRange

class DoubleColumn(name: String, data: ArrayList<Double>) : Column<Double>(name, data) {
  override val type: Type<Double>
    get() = RealType


  override fun isNotNull(index: Int): Boolean = !data[index].isNaN()

  override fun isNull(index: Int): Boolean = data[index].isNaN()

  override val isNumerical: Boolean
    get() = true
  override fun getDouble(index: Int): Double {
    return data[index]
  }

  override fun getComparator(descendant: Boolean): Comparator<Int> {
    // Compares the values at two row indices, so sorting a list of indices orders the rows;
    // swapping the operands reverses the order.
    return if (descendant)
      Comparator { i1, i2 -> this[i2].compareTo(this[i1]) }
    else
      Comparator { i1, i2 -> this[i1].compareTo(this[i2]) }
  }

  /**
   * Cached result of range; it stays null until the first read.
   */
  private var lazyRange: ClosedRange<Double>? = null
  override val range: ClosedRange<Double>
    get() {
      lazyRange?.let {
        return it
      }
      // Starting from the extremes lets any real value replace them; for data [3.0, NaN, -1.0] the
      // result is -1.0..3.0. If the column is empty or all NaN, the range stays
      // MAX_VALUE..-MAX_VALUE.
      var min = Double.MAX_VALUE
      var max = -Double.MAX_VALUE
      for (i in 0 until data.size) {
        if (data[i].isNaN())
          continue
        if (min > data[i])
          min = data[i]
        if (max < data[i])
          max = data[i]
      }
      val range = min..max
      lazyRange = range
      return range
    }

  override fun iterator(): Iterator<Double> {
    return data.iterator()
  }
}
