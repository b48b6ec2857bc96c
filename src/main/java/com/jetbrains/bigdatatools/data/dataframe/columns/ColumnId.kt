/*
 * Identifies a column by name and position. Equality needs both to match, while the hash uses only
 * the index, so ids sharing an index land in the same bucket.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

data class ColumnId(val name: String,
                    val index: Int) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ColumnId

    if (name != other.name) return false
    if (index != other.index) return false

    return true
  }

  override fun hashCode(): Int {
    return index
  }

  /**
   * Prints only the name, without the index.
   */
  override fun toString(): String = name

}
