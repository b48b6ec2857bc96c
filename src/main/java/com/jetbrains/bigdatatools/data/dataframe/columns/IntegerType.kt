/*
 * Integer column type that widens when merged with other types, builds IntColumn instances, and
 * parses raw strings into int rows.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

object IntegerType : NamedType<Int>("Integer") {

  /**
   * Merging with Null keeps Integer, Long or Real widens to that type, and any other type falls
   * back to String.
   */
  override fun union(type: TableColumnType): TableColumnType = when (type) {
    NullType -> IntegerType
    IntegerType -> IntegerType
    LongType -> LongType
    RealType -> RealType
    else -> StringType
  }

  override fun createDataColumn(name: String, data: ArrayList<*>): Column<*> = IntColumn(name, data as ArrayList<Int>)

  /**
   * Empty text or the literal null becomes the marker. Other text has its quotes stripped and must
   * parse as an int, or toInt throws.
   */
  override fun appendToDataArray(array: ArrayList<*>, data: String) {
    // Int.MIN_VALUE marks a missing value
    val i2 = if(data.isEmpty() || data == "null")
      Integer.MIN_VALUE
    else
      stripQuotes(data).toInt()

    (array as ArrayList<Int>).add(i2)
  }

}
