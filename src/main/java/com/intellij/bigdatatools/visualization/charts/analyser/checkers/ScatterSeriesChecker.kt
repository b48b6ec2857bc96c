/*
 * Suggests one scatter chart that plots the first numerical column against the second, and nothing
 * when fewer than two numerical columns exist.
 */
package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ScatterSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame

class ScatterSeriesChecker : SeriesChecker {
  override fun check(dataFrame: DataFrame): List<SeriesSettings> {
    // This early exit skips the numerical scan, since a frame with under two columns cannot hold
    // two numerical ones.
    if (dataFrame.columns.size < 2) {
      return emptyList()
    }

    val numericalColumns = SeriesChecker.getNumericalColumns(dataFrame)
    if (numericalColumns.size < 2) {
      return emptyList()
    }

    val xColumnId = dataFrame.getColumnId(numericalColumns[0]) ?: return emptyList()
    val yColumnId = dataFrame.getColumnId(numericalColumns[1]) ?: return emptyList()

    return listOf(
      ScatterSeriesSettings(
        x = ColumnSettings(xColumnId),
        y = ColumnSettings(yColumnId))
    )
  }
}
