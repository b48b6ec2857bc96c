/*
 * Array column of doubles whose elements are read by row and position, where NaN marks a missing
 * element.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

class DoubleArrayColumn(name: String,
                        data: ArrayList<ArrayList<Double>>) : ArrayColumn<Double>(name, data) {
  override val type: DoubleArrayType
    get() = DoubleArrayType

  override fun getDoubleValue(rowIndex: Int, columnIndex: Int): Double = data[rowIndex][columnIndex]
  /**
   * A row of [1.0, NaN] has a value at position 0 but not at position 1.
   */
  override fun hasDoubleValue(rowIndex: Int, columnIndex: Int): Boolean = !data[rowIndex][columnIndex].isNaN()

}
