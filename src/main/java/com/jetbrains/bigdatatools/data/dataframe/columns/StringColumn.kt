/*
 * Column of String values whose numeric view is the row index, so getDouble and range span 0 to
 * size rather than the content.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

class StringColumn(name: String, data: ArrayList<String>) : Column<String>(name, data) {
  override val type: Type<String>
    get() = StringType

  override fun isNotNull(index: Int): Boolean = data[index] != null

  override fun isNull(index: Int): Boolean = data[index] == null

  override fun getDouble(index: Int): Double = index.toDouble()

  /**
   * When either string is null, the pair is ordered by row index instead, ascending or reversed.
   */
  override fun getComparator(descendant: Boolean): Comparator<Int> {
    return if (descendant) {
      Comparator<Int> { i1: Int, i2: Int ->
        when {
          get(i2) == null || get(i1) == null -> i2.compareTo(i1)
          else -> get(i2)!!.compareTo(get(i1)!!)
        }
      }
    }
    else {
      Comparator<Int> { i1: Int, i2: Int ->
        when {
          get(i2) == null || get(i1) == null -> i1.compareTo(i2)
          else -> get(i1)!!.compareTo(get(i2)!!)
        }
      }
    }
  }

  override val range: ClosedRange<Double>
    get() = 0.0..size.toDouble()

  override fun iterator() = data.iterator()
}
