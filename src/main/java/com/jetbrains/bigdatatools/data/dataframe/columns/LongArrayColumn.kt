/*
 * Wraps rows of Long lists as an array column, where Long.MIN_VALUE in a cell marks a missing
 * value.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

class LongArrayColumn(name: String, data: ArrayList<ArrayList<Long>>) : ArrayColumn<Long>(name, data) {
  override val type: LongArrayType = LongArrayType

  override fun getDoubleValue(rowIndex: Int, columnIndex: Int): Double {
    return data[rowIndex][columnIndex].toDouble()
  }

  override fun hasDoubleValue(rowIndex: Int, columnIndex: Int): Boolean {
    // Only the Long.MIN_VALUE marker counts as having no value; getDoubleValue converts it without
    // this check.
    return data[rowIndex][columnIndex] != Long.MIN_VALUE
  }
}
