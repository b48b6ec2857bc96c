/*
 * Singleton type that builds a StringArrayColumn, casting the row lists without a check.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

object StringArrayType : ArrayColumnType<String>("String") {
  override fun createDataColumn(name: String, data: ArrayList<*>): Column<*> {
    @Suppress("UNCHECKED_CAST")
    return StringArrayColumn(name, data as ArrayList<ArrayList<String>>)
  }
}
