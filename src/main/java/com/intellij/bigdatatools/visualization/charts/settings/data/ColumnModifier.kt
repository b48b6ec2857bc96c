/*
 * Names the modifiers a column selection can carry; get maps null or empty text to None, else
 * needs an exact constant name.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

enum class ColumnModifier {
  None,

  Group, // Used in groupings
  GroupAndSort,

  Min, // Used in aggregations
  Max,
  Mean,
  Median,
  Std,
  Var,
  Mad,
  First,
  Last,
  Sum,
  Prod,
  Count;

  companion object {
    operator fun get(str: String?): ColumnModifier = if (str.isNullOrEmpty()) None else valueOf(str)
  }
}
