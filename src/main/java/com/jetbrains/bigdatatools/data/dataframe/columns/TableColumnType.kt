/*
 * Contract for a column type: create and fill a data list from text, build a column from it, and
 * merge two types.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

interface TableColumnType {
  fun createDataColumn(name: String, data: ArrayList<*>): Column<*>
  fun appendToDataArray(array: ArrayList<*>, data: String)
  fun createDataArray(): ArrayList<*>

  fun union(type: TableColumnType): TableColumnType

  val presentableName: String
}
