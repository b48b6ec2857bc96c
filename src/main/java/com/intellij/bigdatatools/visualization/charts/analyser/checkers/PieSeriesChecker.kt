/*
 * Suggests one pie chart for frames of at most 20 rows. The first numerical column supplies the
 * values, and a second column is added as labels only when it suits.
 */
package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.PieSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId

class PieSeriesChecker : SeriesChecker {
  companion object {
    /**
     * Takes the lowest column index that differs from the excluded id's index, or null when there
     * is none. Excluding index 0 of three columns picks index 1.
     */
    fun DataFrame.getAnyColumnExceptOf(exception: ColumnId): Column<*>? {
      return (0 until columnsCount).firstOrNull { it != exception.index }?.let { get(it) }
    }
  }

  override fun check(dataFrame: DataFrame): List<SeriesSettings> {
    if (dataFrame.rowsCount > 20) {
      return emptyList()
    }

    val numericalColumns = SeriesChecker.getNumericalColumns(dataFrame)

    if (numericalColumns.isEmpty()) {
      return emptyList()
    }

    val numericalColumnId = dataFrame.getColumnId(numericalColumns.first()) ?: return emptyList()
    val otherColumn = dataFrame.getAnyColumnExceptOf(numericalColumnId)

    // Only the one column picked above is tried. If it is numerical or an array, no other column
    // is searched and the pie uses values alone.
    return if (otherColumn != null && !otherColumn.isNumerical && !otherColumn.type.isArray) {
      listOf(
        PieSeriesSettings(
          ColumnSettings(numericalColumnId),
          ColumnSettings(dataFrame.getColumnId(otherColumn)!!)
        )
      )
    }
    else {
      listOf(
        PieSeriesSettings(
          ColumnSettings(numericalColumnId)
        )
      )
    }
  }
}
