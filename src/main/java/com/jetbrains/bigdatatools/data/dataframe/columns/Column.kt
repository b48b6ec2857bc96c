/*
 * Base for a named, typed column backed by an ArrayList. It gives row access by index, and
 * subclasses supply null tests, comparators over row indices, double conversion and a numeric
 * range.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

import java.util.Comparator
import kotlin.ranges.ClosedRange

abstract class Column<T>(val name: String, protected val data: ArrayList<T>) : Iterable<T> {
  /**
   * Captured once at construction, so later changes to data do not update it.
   */
  val size = data.size

  abstract val type: Type<T>

  fun toList(): List<T> = data

  operator fun get(index: Int): T = data[index]

  abstract fun isNotNull(index: Int): Boolean
  abstract fun isNull(index: Int): Boolean

  abstract fun getComparator(descendant: Boolean): Comparator<Int>
  abstract fun getDouble(index: Int): Double


  /**
   * Unchecked cast: a wrong type argument fails only later, when an element is used as that type.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T> cast(): Column<T> = this as Column<T>

  open val isNumerical: Boolean
    get() = false

  abstract val range: ClosedRange<Double>

  /**
   * Subclasses that allow iteration override this; otherwise iterating throws.
   */
  open override fun iterator(): Iterator<T> = throw UnsupportedOperationException("Operation is not supported for read-only collection")
}
