/*
 * Names the two kinds of column modifier: grouping and aggregation.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

enum class ColumnModifierType {
  Grouping,
  Aggregation
}
