/*
 * Stores the x, low-y and high-y column choices for a band chart, reads and writes them as JSON,
 * and turns them into a series plus an overlay on a chart. The JSON constructor and toJson use the
 * same keys ("x", "yLow", "yHigh"), so a saved object reads back the same way, and toJson also
 * writes the "AreaRange" type tag. apply runs its checks in order: all three columns set, all
 * present in the frame, and both y columns numerical. Any failed check returns without changing
 * the chart. Only after all checks pass does it group by x, aggregate both y columns, create or
 * reuse the axes and add the series and the overlay.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.overlays.AreaRangeSeriesOverlay
import com.intellij.bigdatatools.visualization.charts.core.series.AreaRangeSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.utils.optAdd
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column

class AreaRangeSeriesSettings(
  val x: ColumnSettings? = null,
  val yLow: ColumnSettings? = null,
  val yHigh: ColumnSettings? = null
) : SeriesSettings() {
  override val name: String = "AreaRange"

  constructor(json: JsonObject) : this(
    x = optColumnSettings(json, "x"),
    yLow = optColumnSettings(json, "yLow"),
    yHigh = optColumnSettings(json, "yHigh")
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", "AreaRange")
      optAdd("x", x)
      optAdd("yLow", yLow)
      optAdd("yHigh", yHigh)
    }
  }

  override fun apply(chart: Chart, dataFrame: DataFrame) {
    // Copying the properties into locals means the null checks below and every later use work on
    // the same values.
    val local_x = x
    val local_yLow = yLow
    val local_yHigh = yHigh

    if (local_x == null || local_yLow == null || local_yHigh == null) {
      logger.warn("AreaRange series should have x, yLow and yHigh.")
      return
    }

    if (!dataFrameHasAllColumns(dataFrame, local_x, local_yLow, local_yHigh))
      return

    if (!dataFrame[local_yLow.columnId].isNumerical || !dataFrame[local_yHigh.columnId].isNumerical) {
      logger.warn("AreaRange series should have yLow and yHigh as numerical columns.")
      return
    }

    val df = getGroupedDataFrame(local_x, dataFrame)
    val xColumn = df[local_x.columnId]
    // The cast to Number relies on the numerical check above.
    val yLowColumn: Column<Number> = getAggregatedColumn(local_yLow, df).cast()
    val yHighColumn: Column<Number> = getAggregatedColumn(local_yHigh, df).cast()
    val xAxis = getOrCreateAxis(ChartComponent.Position.BOTTOM, chart, xColumn)
    // Both y columns are passed so that one left axis serves both the low and the high edge.
    val yAxis = getOrCreateAxis(ChartComponent.Position.LEFT, chart, yLowColumn, yHighColumn)

    // For example, x "day" with yLow "min" and yHigh "max" gives the name "day (min-max)".
    val lineSeries = AreaRangeSeries("${xColumn.name} (${yLowColumn.name}-${yHighColumn.name})",
                                xColumn, yLowColumn, yHighColumn,
                                xAxis, yAxis).apply {
      // The color index is the number of series already on the chart, so it must be read before
      // addSeries. With two existing series, this one gets color 2.
      color = ChartStyle.instance.getColor(chart.series.size)
    }

    chart.addSeries(lineSeries)

    val areaRangeOverlay = AreaRangeSeriesOverlay(xColumn, yLowColumn, yHighColumn, xAxis, yAxis)
    chart.addOverlay(areaRangeOverlay)
  }
}
