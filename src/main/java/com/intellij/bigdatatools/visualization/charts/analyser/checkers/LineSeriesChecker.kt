/*
 * Suggests one line chart by choosing an X and a Y column. An ordered numerical column is
 * preferred as X with a different numerical column as Y. Otherwise the smallest non-numerical
 * column becomes X against the first numerical column. Any failed pick or missing column id gives
 * an empty list.
 */
package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.ColumnUtils
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column

class LineSeriesChecker : SeriesChecker {
  override fun check(dataFrame: DataFrame): List<SeriesSettings> {
    if (dataFrame.columns.size < 2) {
      return emptyList()
    }
    val numericalColumns = SeriesChecker.getNumericalColumns(dataFrame)

    if (numericalColumns.isEmpty()) {
      return emptyList()
    }

    val possibleXColumn: Column<*>
    val possibleYColumn: Column<*>

    // The first ordered column wins: numerical columns [a, t, b] with only t ordered give X = t
    // and Y = a.
    val orderedNumericalColumns = numericalColumns.filter { column -> ColumnUtils.isColumnOrdered(column) }

    if (orderedNumericalColumns.isNotEmpty()) {
      possibleXColumn = orderedNumericalColumns[0]
      // A lone numerical column that is ordered leaves no distinct Y, and the checker returns
      // nothing instead of trying the non-numerical branch.
      possibleYColumn = numericalColumns.firstOrNull { column -> column != possibleXColumn } ?: return emptyList()
    }
    else {
      // No ordered numerical column: use the smallest non-numerical column as X
      possibleXColumn = dataFrame.columns.sortedBy { column -> column.size }
                          .firstOrNull { column -> !column.isNumerical } ?: return emptyList()
      possibleYColumn = numericalColumns[0]
    }
    val xColumnId = dataFrame.getColumnId(possibleXColumn) ?: return emptyList()
    val yColumnId = dataFrame.getColumnId(possibleYColumn) ?: return emptyList()

    return listOf(
      LineSeriesSettings(x = ColumnSettings(xColumnId, ColumnModifier.None),
                         y = ColumnSettings(yColumnId, ColumnModifier.None)))
  }
}
