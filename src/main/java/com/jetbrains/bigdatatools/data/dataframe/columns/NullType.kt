/*
 * Type for columns with no known type; union simply returns the other type.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

object NullType : NamedType<Unit>("null") {
  override fun createDataColumn(name: String, data: ArrayList<*>): Column<*> {
    error("Can't create column of undefined type")
  }

  override fun union(type: TableColumnType) = type
}
