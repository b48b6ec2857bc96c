/*
 * Array column of String lists that reports no numeric values, so getDoubleValue throws if it is
 * reached.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

class StringArrayColumn(name: String, data: ArrayList<ArrayList<String>>) : ArrayColumn<String>(name, data) {
  override val type: StringArrayType = StringArrayType

  override fun getDoubleValue(rowIndex: Int, columnIndex: Int): Double {
    throw Exception("Should not be called")
  }

  override fun hasDoubleValue(rowIndex: Int, columnIndex: Int): Boolean {
    return false
  }
}
