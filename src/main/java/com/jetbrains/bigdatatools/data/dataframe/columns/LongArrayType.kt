/*
 * Singleton type that builds a LongArrayColumn from parsed data, casting the list of rows without
 * a check.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

object LongArrayType : ArrayColumnType<Long>("Long") {
  override fun createDataColumn(name: String, data: ArrayList<*>): Column<*> {
    @Suppress("UNCHECKED_CAST")
    return LongArrayColumn(name, data as ArrayList<ArrayList<Long>>)
  }
}
