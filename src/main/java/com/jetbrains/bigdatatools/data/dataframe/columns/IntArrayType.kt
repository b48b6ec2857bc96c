package com.jetbrains.bigdatatools.data.dataframe.columns

object IntArrayType : ArrayColumnType<Int>("Integer") {
  override fun createDataColumn(name: String, data: ArrayList<*>): Column<*>
   =  IntArrayColumn(name, data as ArrayList<ArrayList<Int>>)
}
