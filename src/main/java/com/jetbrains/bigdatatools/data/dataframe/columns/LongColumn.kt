/*
 * Column of Long values where Long.MIN_VALUE stands for null; it supplies null checks, conversion
 * to Double, index comparators for sorting and a cached min-max range over the non-null values.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

class LongColumn(name: String, data: ArrayList<Long>) : Column<Long>(name, data) {
  override val type: Type<Long>
    get() = LongType

  override val isNumerical: Boolean = true

  override fun isNotNull(index: Int): Boolean = data[index] != Long.MIN_VALUE

  override fun isNull(index: Int): Boolean = data[index] == Long.MIN_VALUE

  override fun getDouble(index: Int): Double = data[index].toDouble()

  /**
   * The comparators order row indices by their values; the descending one swaps the operands
   * instead of negating the result.
   */
  override fun getComparator(descendant: Boolean): Comparator<Int> {
    return if (descendant) {
      Comparator<Int> { i1: Int, i2: Int -> get(i2).compareTo(get(i1)) }
    }
    else {
      Comparator<Int> { i1: Int, i2: Int -> get(i1).compareTo(get(i2)) }
    }
  }

  private var lazyRange: ClosedRange<Double>? = null

  override val range: ClosedRange<Double>
    get() {
      // Computed once and cached; if every value is null, min stays Long.MAX_VALUE and max stays
      // Long.MIN_VALUE, so the range is empty.
      if (lazyRange != null) return lazyRange!!
      var min = Long.MAX_VALUE
      var max = Long.MIN_VALUE
      for (i in 0..data.size - 1) {
        if (data[i] != Long.MIN_VALUE) {
          if (min > data[i])
            min = data[i]
          if (max < data[i])
            max = data[i]
        }
      }
      lazyRange = min.toDouble()..max.toDouble()
      return lazyRange!!
    }

  override fun iterator() = data.iterator()
}
