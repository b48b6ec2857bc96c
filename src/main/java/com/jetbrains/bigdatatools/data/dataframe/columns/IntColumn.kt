/*
 * Numeric column of ints in which Int.MIN_VALUE marks a missing value. It sorts row indices by
 * value, converts values to double, and computes its min-max range once, then caches it.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

import java.util.Comparator
import kotlin.ranges.ClosedRange

class IntColumn(name: String, data: ArrayList<Int>) : Column<Int>(name, data) {
  override val type: Type<Int>
    get() = IntegerType

  override fun isNotNull(index: Int): Boolean = data[index] != Int.MIN_VALUE

  override fun isNull(index: Int): Boolean = data[index] == Int.MIN_VALUE

  override val isNumerical: Boolean
    get() = true

  /**
   * No missing-value check here, so a missing entry yields -2147483648.0.
   */
  override fun getDouble(index: Int): Double {
    return data[index].toDouble()
  }

  override fun getComparator(descendant: Boolean): Comparator<Int> {
    return if (descendant)
      // Because missing entries hold Int.MIN_VALUE, they sort first in ascending order and last in
      // descending order.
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
      // For data [5, MIN_VALUE, 2] the result is 2.0..5.0. With no present values, the range stays
      // MAX_VALUE..MIN_VALUE converted to doubles.
      var min = Int.MAX_VALUE
      var max = Int.MIN_VALUE
      for (i in 0 until data.size) {
        if (data[i] == Int.MIN_VALUE)
          continue
        if (min > data[i])
          min = data[i]
        if (max < data[i])
          max = data[i]
      }
      val range = min.toDouble()..max.toDouble()
      lazyRange = range
      return range
    }

  override fun iterator(): Iterator<Int> = data.iterator()


}
