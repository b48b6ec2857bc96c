/*
 * Long column type: it parses text cells into Longs, stores empty or "null" text as the
 * Long.MIN_VALUE marker, and widens to Real or String when unioned with those types.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

object LongType : NamedType<Long>("Long") {
  override fun union(type: TableColumnType): TableColumnType {
    return when (type) {
      NullType -> LongType
      IntegerType -> LongType
      LongType -> LongType
      RealType -> RealType
      else -> StringType
    }
  }

  override fun createDataColumn(name: String, data: ArrayList<*>): Column<*> {
    @Suppress("UNCHECKED_CAST")
    return LongColumn(name, data as ArrayList<Long>)
  }

  override fun appendToDataArray(array: ArrayList<*>, data: String) {
    array as ArrayList<Any?>
    val number = if (data.isNotEmpty() && data != "null") {
      // toLong throws NumberFormatException on text that is not an integer.
      stripQuotes(data).toLong()
    }
    else {
      Long.MIN_VALUE
    }
    array.add(number)
  }
}
