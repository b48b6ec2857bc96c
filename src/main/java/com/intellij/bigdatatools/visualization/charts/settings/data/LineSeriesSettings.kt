/*
 * Builds a line series, optionally stepped, from one x and one y column selection, adds a line
 * point-info overlay, and converts the settings to and from JSON. apply checks both selections,
 * their presence in the frame, and that the raw y column is numerical. It then passes the frame
 * through getGroupedDataFrame using x and reads y from the result via getAggregatedColumn. The
 * axes, the series and the overlay all share those two grouped columns.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.overlays.LineSeriesOverlay
import com.intellij.bigdatatools.visualization.charts.core.series.LineSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.utils.optAdd
import com.intellij.bigdatatools.visualization.charts.utils.optAddProperty
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame

class LineSeriesSettings(val x: ColumnSettings? = null, val y: ColumnSettings? = null, val stepped: Boolean = false) : SeriesSettings() {
  override val name: String = "Line"

  override fun apply(chart: Chart, dataFrame: DataFrame) {
    if (x == null || y == null) {
      logger.warn("Line series should have one X and one Y axis.")
      return
    }

    if (!dataFrameHasAllColumns(dataFrame, x, y)) return
    // This check reads y by its name in the original frame, before grouping or aggregation.
    if (!dataFrame[y.columnId.name].isNumerical) return
    val df = getGroupedDataFrame(x, dataFrame)
    val xColumn = df[x.columnId]
    val yColumn = getAggregatedColumn(y, df)

    // A size mismatch is only logged; building the series still goes ahead.
    if (xColumn.size != yColumn.size) {
      logger.error("Different column sizes x: ${xColumn.size} y: ${yColumn.size}")
    }

    val xAxis = getOrCreateAxis(ChartComponent.Position.BOTTOM, chart, xColumn)
    val yAxis = getOrCreateAxis(ChartComponent.Position.LEFT, chart, yColumn)
    // The name puts y first, so y "sales" over x "month" gives "sales (month)".
    val lineSeries = LineSeries(
      name = "${yColumn.name} (${xColumn.name})",
      x = xColumn,
      y = yColumn.cast(),
      xAxis = xAxis,
      yAxis = yAxis
    )

    lineSeries.stepped = stepped

    lineSeries.color = ChartStyle.instance.getColor(chart.series.size)
    chart.addSeries(lineSeries)

    val pointInfoOverlay = LineSeriesOverlay(xColumn, yColumn, xAxis, yAxis)
    chart.addOverlay(pointInfoOverlay)
  }

  override fun toJson(): JsonObject = JsonObject().apply {
    addProperty("type", "Line")
    this.optAdd("x", x)
    this.optAdd("y", y)
    // stepped is read back with optBoolean and becomes the third constructor argument.
    this.optAddProperty("stepped", stepped)
  }

  constructor(json: JsonObject) : this(
    optColumnSettings(json, "x"),
    optColumnSettings(json, "y"),
    json.optBoolean("stepped"),
  )
}
