package com.jetbrains.bigdatatools.data.dataframe.columns

class IntArrayColumn(name: String, data: ArrayList<ArrayList<Int>>) : ArrayColumn<Int>(name, data) {
  override val type: IntArrayType
    get() = IntArrayType


  override fun getDoubleValue(rowIndex: Int, columnIndex: Int): Double = data[rowIndex][columnIndex].toDouble()
  /**
   * Int.MIN_VALUE marks a missing element, matching IntColumn.
   */
  override fun hasDoubleValue(rowIndex: Int, columnIndex: Int): Boolean = data[rowIndex][columnIndex] != Integer.MIN_VALUE
}
