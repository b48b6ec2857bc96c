/*
 * Default base for column types: union yields NullType and createDataArray returns an empty list
 * of T.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

abstract class Type<T> : TableColumnType {
  override fun union(type: TableColumnType): TableColumnType {
    return NullType
  }

  open val isArray: Boolean
    get() = false

  override fun createDataArray() = ArrayList<T>()

  override fun appendToDataArray(array: ArrayList<*>, data: String) {
    // Array types reject this call; other types get a no-op unless they override it.
    if (isArray) throw Exception("Should not be called")
  }
}
