/*
 * Turns three column selections into a bubble series and a matching point-info overlay on a chart,
 * and converts those selections to and from JSON. apply first requires all three selections and
 * their columns in the frame. It then passes the frame through getGroupedDataFrame using x and
 * reads y and sizes from that result through getAggregatedColumn. Only after that does it create
 * the axes, so the axes are built from the grouped columns rather than the raw frame. The series
 * and the overlay share the same column and axis objects. toJson and the JSON constructor both use
 * the keys "x", "y" and "sizes", so they must change together.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.overlays.BubbleSeriesOverlay
import com.intellij.bigdatatools.visualization.charts.core.series.BubbleSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.utils.optAdd
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column

class BubbleSeriesSettings(val x: ColumnSettings? = null, val y: ColumnSettings? = null, val sizes: ColumnSettings? = null) :
  SeriesSettings() {
  override val name: String = "Bubble"

  /**
   * Adds one bubble series and its point-info overlay. It does nothing unless x, y and sizes are
   * all set and all present in the frame, and y and sizes are numerical once aggregated.
   */
  override fun apply(chart: Chart, dataFrame: DataFrame) {
    if (x == null || y == null || sizes == null) {
      logger.warn("Bubble series should have one x, y and sizes data")
      return
    }

    if (!dataFrameHasAllColumns(dataFrame, x, y, sizes)) return

    val df = getGroupedDataFrame(x, dataFrame)
    val xColumn = df[x.columnId]
    // The isNumerical check below is what decides whether these cast columns are used at all.
    val yColumn: Column<Number> = getAggregatedColumn(y, df).cast()
    val sizesColumn: Column<Number> = getAggregatedColumn(sizes, df).cast()
    if (!yColumn.isNumerical || !sizesColumn.isNumerical) {
      logger.warn("Bubble series should have y and sizes as numerical columns.")
      return
    }

    val xAxis = getOrCreateAxis(ChartComponent.Position.BOTTOM, chart, xColumn)
    val yAxis = getOrCreateAxis(ChartComponent.Position.LEFT, chart, yColumn)
    val bubbleSeries = BubbleSeries("${xColumn.name}(${yColumn.name})", xColumn, yColumn, sizesColumn, xAxis, yAxis)
    // The color index is the number of series already on the chart, so a chart holding two series
    // gives this one getColor(2).
    bubbleSeries.color = ChartStyle.instance.getColor(chart.series.size)
    chart.addSeries(bubbleSeries)

    val pointInfoOverlay = BubbleSeriesOverlay(xColumn, yColumn, sizesColumn, xAxis, yAxis)
    chart.addOverlay(pointInfoOverlay)
  }

  override fun toJson(): JsonObject = JsonObject().apply {
    addProperty("type", "Bubble")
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
