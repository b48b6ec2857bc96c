package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column

/**
 * Suggests the series of one kind that suit a data frame; an empty list when none does.
 */
interface SeriesChecker {
  fun check(dataFrame: DataFrame): List<SeriesSettings>

  companion object {
    fun getNumericalColumns(dataFrame: DataFrame): List<Column<*>> = dataFrame.columns.filter { it.isNumerical }

    /**
     * Plain (non-array) columns that are not numerical, in frame order.
     */
    fun getStringColumns(dataFrame: DataFrame): List<Column<*>> =
      dataFrame.columns.filter { !it.isNumerical && !it.type.isArray }
  }
}
