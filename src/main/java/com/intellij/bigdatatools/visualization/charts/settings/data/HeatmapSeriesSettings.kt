/*
 * Builds a heatmap series from x, y and sizes column selections, adds a scatter point-info
 * overlay, and converts the settings to and from JSON. apply follows the same path as the bubble
 * settings. All three selections and their columns must exist, and x drives getGroupedDataFrame. y
 * and sizes are then read from the grouped frame through getAggregatedColumn before the axes are
 * made.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.overlays.ScatterSeriesOverlay
import com.intellij.bigdatatools.visualization.charts.core.series.HeatmapSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.utils.optAdd
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column

class HeatmapSeriesSettings(val x: ColumnSettings? = null, val y: ColumnSettings? = null, val sizes: ColumnSettings? = null) :
  SeriesSettings() {
  override val name: String = "Heatmap"

  override fun apply(chart: Chart, dataFrame: DataFrame) {
    if (x == null || y == null || sizes == null) {
      logger.warn("Heatmap series should have one x, y and sizes data")
      return
    }

    if (!dataFrameHasAllColumns(dataFrame, x, y, sizes)) return

    val df = getGroupedDataFrame(x, dataFrame)
    val xColumn = df[x.columnId]
    val yColumn: Column<Number> = getAggregatedColumn(y, df).cast()
    val sizesColumn: Column<Number> = getAggregatedColumn(sizes, df).cast()

    // Both axes are requested with forceCategories set, while the bubble and line settings do not
    // pass it.
    val xAxis = getOrCreateAxis(ChartComponent.Position.BOTTOM, chart, xColumn, forceCategories = true)
    val yAxis = getOrCreateAxis(ChartComponent.Position.LEFT, chart, yColumn, forceCategories = true)
    val bubbleSeries = HeatmapSeries("${xColumn.name}(${yColumn.name})", xColumn, yColumn, sizesColumn.cast(), xAxis, yAxis)
    bubbleSeries.color = ChartStyle.instance.getColor(chart.series.size)
    chart.addSeries(bubbleSeries)

    // The overlay receives only x, y and the axes; sizesColumn goes to the series alone.
    val pointInfoOverlay = ScatterSeriesOverlay(xColumn, yColumn, xAxis, yAxis)
    chart.addOverlay(pointInfoOverlay)
  }

  override fun toJson(): JsonObject = JsonObject().apply {
    // "Heatmap" is the type tag written here; the JSON constructor reads only the three column
    // keys.
    addProperty("type", "Heatmap")
    this.optAdd("x", x)
    this.optAdd("y", y)
    this.optAdd("sizes", sizes)
  }

  constructor(json: JsonObject) : this(
    optColumnSettings(json, "x"),
    optColumnSettings(json, "y"),
    optColumnSettings(json, "sizes"),
  )
}
