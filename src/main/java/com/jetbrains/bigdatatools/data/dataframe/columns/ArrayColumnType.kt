/*
 * Column type for lists of an inner type, shown by name, for example Array<Real>.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

abstract class ArrayColumnType<E>(private val innerName: String) : Type<ArrayList<E>>() {
  override val presentableName: String
    get() = "Array<$innerName>"

  override val isArray: Boolean
    get() = true
}
