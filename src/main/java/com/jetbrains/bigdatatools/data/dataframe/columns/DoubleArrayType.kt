/*
 * Column type for lists of Real values; it builds a DoubleArrayColumn from raw row lists.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

object DoubleArrayType : ArrayColumnType<Double>("Real") {
  override fun createDataColumn(name: String, data: ArrayList<*>): Column<*>
   = DoubleArrayColumn(name, data as ArrayList<ArrayList<Double>>)
}
