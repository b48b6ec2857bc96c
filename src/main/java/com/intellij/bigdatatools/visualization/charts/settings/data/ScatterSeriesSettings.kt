/*
 * Turns optional x and y column settings into a scatter series and a matching overlay on a chart,
 * and reads and writes those settings as JSON. One column acts as the grouping key and the other
 * is aggregated over the same frame, so both columns come from one frame and line up row by row.
 * Axes come from the shared getOrCreateAxis helper, so an axis already at that position may be
 * reused and widened.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent.Position
import com.intellij.bigdatatools.visualization.charts.core.overlays.ScatterSeriesOverlay
import com.intellij.bigdatatools.visualization.charts.core.series.ScatterSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.utils.optAdd
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column

class ScatterSeriesSettings(val x: ColumnSettings? = null, val y: ColumnSettings? = null) : SeriesSettings() {
  override val name: String = "Scatter"

  override fun apply(chart: Chart, dataFrame: DataFrame) {
    if (x != null && y != null) {
      // A missing column makes apply do nothing: no axis, series or overlay is added.
      if (!dataFrameHasAllColumns(dataFrame, x, y)) {
        return
      }

      val xColumn: Column<*>
      val yColumn: Column<*>
      // If x groups, y is aggregated per x group; otherwise y's modifier decides any grouping and
      // x is aggregated over that frame.
      if (x.isGrouping) {
        val df = getGroupedDataFrame(x, dataFrame)
        xColumn = df[x.columnId]

        yColumn = getAggregatedColumn(y, df)
      }
      else {
        val df = getGroupedDataFrame(y, dataFrame)
        yColumn = df[y.columnId]

        xColumn = getAggregatedColumn(x, df)
      }

      // Array-typed columns force a numeric axis even when they are not numerical.
      val xAxis = getOrCreateAxis(Position.BOTTOM, chart, xColumn, forceCategories = false, forceNumeric = xColumn.type.isArray)
      val yAxis = getOrCreateAxis(Position.LEFT, chart, yColumn, forceCategories = false, forceNumeric = yColumn.type.isArray)

      // The colour index is the count of series already on the chart, so the first series gets
      // colour 0, the next 1, and so on.
      val series = ScatterSeries(
        "${xColumn.name} (${yColumn.name})",
        xColumn,
        yColumn,
        xAxis,
        yAxis
      ).apply { color = ChartStyle.instance.getColor(chart.series.size) }

      chart.addSeries(series)
      val overlay = ScatterSeriesOverlay(xColumn, yColumn, xAxis, yAxis)
      chart.addOverlay(overlay)
    }
    else {
      // Both x and y must be set; otherwise only a warning is logged and the chart is left
      // untouched.
      logger.warn("Scatter series should have one X and one Y axis.")
    }
  }

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", "Scatter")
      optAdd("x", x)
      optAdd("y", y)
    }
  }

  /**
   * An absent "x" or "y" key gives a null setting, which apply then reports as a warning.
   */
  constructor(json: JsonObject) : this(optColumnSettings(json, "x"), optColumnSettings(json, "y"))
}
