/*
 * Suggests a single bar chart when the frame has at most 100 rows and both a numerical and a
 * string column. The first string column becomes the categories and the first numerical column the
 * only bar, both without a modifier.
 */
package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame

class BarSeriesChecker : SeriesChecker {
  override fun check(dataFrame: DataFrame): List<SeriesSettings> {
    val numericalColumns = SeriesChecker.getNumericalColumns(dataFrame)
    val stringNonNumericalColumn = SeriesChecker.getStringColumns(dataFrame)

    if (numericalColumns.isEmpty() || stringNonNumericalColumn.isEmpty()) {
      return listOf()
    }
    // This row limit is checked after both column scans, so a frame of 101 rows or more still pays
    // for those lookups before being rejected.
    if (dataFrame.rowsCount > 100) {
      return emptyList()
    }

    // If either chosen column has no id in the frame, no bar chart is suggested.
    val xColumnId = dataFrame.getColumnId(stringNonNumericalColumn.first()) ?: return emptyList()
    val yColumnId = dataFrame.getColumnId(numericalColumns.first()) ?: return emptyList()

    return listOf(BarSeriesSettings(false, false,
                                    categories = ColumnSettings(xColumnId, ColumnModifier.None),
                                    bars = listOf(ColumnSettings(yColumnId, ColumnModifier.None))))
  }
}
