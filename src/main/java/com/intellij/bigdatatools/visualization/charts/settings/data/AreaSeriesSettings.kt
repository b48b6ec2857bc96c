/*
 * Stores an x and a y column choice and an area type, reads and writes them as JSON, and builds an
 * area series with a point overlay from them. A missing "areaType" key reads back as Stacked, and
 * toJson always writes the type's enum name. apply returns early if either column is unset or
 * absent from the frame, or if y is not numerical. It then groups by x, aggregates y, creates or
 * reuses a bottom and a left axis, and adds the series and then the overlay.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.overlays.LineSeriesOverlay
import com.intellij.bigdatatools.visualization.charts.core.series.AreaSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.utils.optAdd
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame

class AreaSeriesSettings(
  val x: ColumnSettings? = null,
  val y: ColumnSettings? = null,
  val type: AreaSeries.Type = AreaSeries.Type.Stacked
) : SeriesSettings() {
  override val name: String = "Area"

  constructor(json: JsonObject) : this(
    x = optColumnSettings(json, "x"),
    y = optColumnSettings(json, "y"),
    type = if (json.has("areaType")) AreaSeries.Type.valueOf(json.get("areaType").asString) else AreaSeries.Type.Stacked
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", "Area")
      optAdd("x", x)
      optAdd("y", y)
      addProperty("areaType", type.name)
    }
  }

  override fun apply(chart: Chart, dataFrame: DataFrame) {
    val localX = x
    val localY = y
    if (localX == null || localY == null) {
      logger.warn("Area series should have one X and one Y axis.")
      return
    }

    if (!dataFrameHasAllColumns(dataFrame, localX, localY))
      return

    // Unlike the null check, this early return logs no warning.
    if (!dataFrame[localY.columnId.name].isNumerical)
      return

    val df = getGroupedDataFrame(localX, dataFrame)
    val xColumn = df[localX.columnId]
    val yColumn = getAggregatedColumn(localY, df)
    // A size mismatch is only logged. Building the series still goes ahead with the unequal
    // columns.
    if (xColumn.size != yColumn.size) {
      logger.error("Different column sizes x: ${xColumn.size} y: ${yColumn.size}")
    }

    val xAxis = getOrCreateAxis(ChartComponent.Position.BOTTOM, chart, xColumn)
    val yAxis = getOrCreateAxis(ChartComponent.Position.LEFT, chart, yColumn)

    // For example, y "sales" over x "month" gives the name "sales (month)".
    val lineSeries = AreaSeries("${yColumn.name} (${xColumn.name})",
                           xColumn, yColumn.cast(),
                           xAxis, yAxis).apply {
      // The qualified this is needed because inside apply a bare type would resolve to the series'
      // own property.
      this.type = this@AreaSeriesSettings.type
      color = ChartStyle.instance.getColor(chart.series.size)
    }

    chart.addSeries(lineSeries)
    val pointInfoOverlay = LineSeriesOverlay(xColumn, yColumn, xAxis, yAxis)
    chart.addOverlay(pointInfoOverlay)
  }
}
