/*
 * Builds chart suggestions for a DataFrame by running every checker in turn and concatenating
 * whatever each returns. Each checker decides on its own and may contribute nothing, so the result
 * holds zero to several suggestions.
 */
package com.intellij.bigdatatools.visualization.charts.analyser

import com.intellij.bigdatatools.visualization.charts.analyser.checkers.BarSeriesChecker
import com.intellij.bigdatatools.visualization.charts.analyser.checkers.LineSeriesChecker
import com.intellij.bigdatatools.visualization.charts.analyser.checkers.PieSeriesChecker
import com.intellij.bigdatatools.visualization.charts.analyser.checkers.ScatterSeriesChecker
import com.intellij.bigdatatools.visualization.charts.analyser.checkers.SeriesChecker
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame

class SeriesSuggester {
  companion object {
    /**
     * The array order (line, scatter, pie, bar) fixes the order of suggestions in the returned
     * list.
     */
    private var checkers: Array<SeriesChecker> = arrayOf(
      LineSeriesChecker(),
      ScatterSeriesChecker(),
      PieSeriesChecker(),
      BarSeriesChecker(),
    )

    fun getSuggestions(dataFrame: DataFrame): List<SeriesSettings> {
      // Frames with zero or one row yield no suggestions before any checker runs.
      if (dataFrame.rowsCount < 2) {
        return emptyList()
      }

      val suggestions: ArrayList<SeriesSettings> = arrayListOf()

      for (checker in checkers) {
        suggestions.addAll(checker.check(dataFrame))
      }

      return suggestions
    }
  }
}
