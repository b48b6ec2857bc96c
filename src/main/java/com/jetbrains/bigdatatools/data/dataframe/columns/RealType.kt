/*
 * Double-valued column type that builds DoubleColumn data from text; unioned with null, integer,
 * long or real it stays Real, and with anything else it becomes String.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

object RealType : Type<Double>() {
  override val presentableName: String
    get() = "Real"

  override fun union(type: TableColumnType): TableColumnType {
    return when (type) {
      NullType -> RealType
      IntegerType -> RealType
      LongType -> RealType
      RealType -> RealType
      else -> StringType
    }
  }

  override fun createDataColumn(name: String, data: ArrayList<*>): Column<*> {
    @Suppress("UNCHECKED_CAST")
    return DoubleColumn(name, data as ArrayList<Double>)
  }

  override fun appendToDataArray(array: ArrayList<*>, data: String) {
    array as ArrayList<Any?>
    val number = if (data.isNotEmpty() && data != "null") {
      stripQuotes(data).toDouble()
    }
    else {
      Double.NaN
    }
    array.add(number)
  }
}
