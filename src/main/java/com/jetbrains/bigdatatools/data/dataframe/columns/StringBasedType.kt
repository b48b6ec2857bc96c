package com.jetbrains.bigdatatools.data.dataframe.columns

/**
 * Base type for all types that can be represented as `String`.
 */
abstract class StringBasedType(name: String) : NamedType<String>(name) {
  /**
   * Merging with any type, numeric or not, yields plain String.
   */
  override fun union(type: TableColumnType) = StringType
  override fun createDataColumn(name: String, data: ArrayList<*>): Column<*> {
    @Suppress("UNCHECKED_CAST")
    return StringColumn(name, data as ArrayList<String>)
  }

  override fun appendToDataArray(array: ArrayList<*>, data: String) {
    array as ArrayList<Any?>
    // Stored verbatim; quotes are not stripped, unlike numeric types.
    array.add(data)
  }
}
