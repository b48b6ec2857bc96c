/*
 * Stores a category column, one or more value columns and horizontal and stacked flags, reads and
 * writes them as JSON, and builds a bar series with an overlay from them. horizontal only swaps
 * where the axes sit: categories go on the left and values at the bottom. stacked changes both how
 * the value range is summed and the series type. An empty bars list is left out of the JSON and
 * reads back as an empty list. apply first filters and checks the value columns, then groups by
 * the category column and aggregates each value column. It creates or reuses the axes, widens the
 * value range so that it includes zero, and finally adds the series and then the overlay.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.overlays.BarSeriesOverlay
import com.intellij.bigdatatools.visualization.charts.core.series.BarSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.utils.optAdd
import com.intellij.bigdatatools.visualization.charts.utils.optAddProperty
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import kotlin.math.max
import kotlin.math.min

class BarSeriesSettings(
  val horizontal: Boolean = false,
  val stacked: Boolean = false,
  val categories: ColumnSettings? = null,
  val bars: List<ColumnSettings> = listOf()
) : SeriesSettings() {
  override val name: String = "Bar"

  constructor(json: JsonObject) : this(
    horizontal = json.optBoolean("horizontal"),
    stacked = json.optBoolean("stacked"),
    categories = optColumnSettings(json, "categories"),
    bars = if (!json.has("bars")) listOf() else json["bars"].asJsonArray.map { ColumnSettings(it.asJsonObject) }
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", "Bar")
      optAdd("categories", categories)
      optAddProperty("horizontal", horizontal)
      optAddProperty("stacked", stacked)
      if (bars.isNotEmpty())
        add("bars", JsonArray().apply {
          bars.forEach { add(it.toJson())}
        })
    }
  }

  override fun apply(chart: Chart, dataFrame: DataFrame) {
    val myCategories = categories
    if (myCategories == null || bars.isEmpty()) {
      logger.warn("Bar series should have one categories and at least one value axis")
      return
    }

    // A value column is kept only if it exists and, like the category column, either has no
    // modifier or has one. For example, with categories unmodified, a bar with an aggregation
    // modifier is dropped without any warning.
    val existingBars = bars.filter {
      dataFrame.has(it.columnId.name) && ((myCategories.modifier == ColumnModifier.None &&
                                            it.modifier == ColumnModifier.None) || ((myCategories.modifier != ColumnModifier.None &&
                                                                                     it.modifier != ColumnModifier.None)))
    }
    if (existingBars.isEmpty() || !dataFrame.has(myCategories.columnId.name))
      return

    existingBars.forEach {
      // This return leaves apply itself, so one non-numerical value column stops the whole series.
      if (!dataFrame[it.columnId].isNumerical) {
        logger.warn("All values axes should be numerical, but at least '${it.columnId.name}' does not.")
        return
      }
    }

    val df = getGroupedDataFrame(myCategories, dataFrame)
    val xColumn = df[myCategories.columnId]
    val barsColumns = existingBars.map {
      getAggregatedColumn(it, df).cast<Number>()
    }.toTypedArray()
    val xAxis = getOrCreateAxis(if (horizontal) ChartComponent.Position.LEFT else ChartComponent.Position.BOTTOM, chart, xColumn, true)
    // Every value column is spread in, so that one axis serves all the bars.
    val yAxis = getOrCreateAxis(if (horizontal) ChartComponent.Position.BOTTOM else ChartComponent.Position.LEFT, chart, *barsColumns)

    // The initial range is stretched so that bars can grow from zero. For example, 5..20 becomes
    // 0..20 and -8..-3 becomes -8..0.
    if (yAxis.initialRange.start > 0.0) {
      yAxis.initialRange = 0.0..yAxis.initialRange.endInclusive
      yAxis.range = yAxis.initialRange
    }
    else if (yAxis.initialRange.endInclusive < 0) {
      yAxis.initialRange = yAxis.initialRange.start..0.0
      yAxis.range = yAxis.initialRange
    }

    // Both ends start at zero, so the computed range always includes zero.
    var rangeStart = 0.0
    var rangeEnd = 0.0
    // For ranges -2..5 and -1..3, stacked adds only the negative starts and the positive ends,
    // giving -3..8. Grouped takes the min and max instead, giving -2..5.
    if (stacked) {
      barsColumns.forEach {
        val range = it.range
        if (range.start < 0)
          rangeStart += range.start

        if (range.endInclusive > 0)
          rangeEnd += range.endInclusive
      }
    }
    else {
      barsColumns.forEach {
        val range = it.range
        rangeStart = min(rangeStart, range.start)
        rangeEnd = max(rangeEnd, range.endInclusive)
      }
    }
    // This replaces the range set above. initialRange keeps the zero-stretched axis range, while
    // range now follows the columns.
    yAxis.range = rangeStart..rangeEnd

    val orientation = if (horizontal) BarSeries.Orientation.ROWS else BarSeries.Orientation.COLUMNS
    val type = if (stacked) BarSeries.Type.STACKED else BarSeries.Type.GROUPED
    val barSeries = BarSeries(
      "${barsColumns.joinToString { it.name }} (${dataFrame[myCategories.columnId].name})",
      xColumn, barsColumns, xAxis, yAxis, type, orientation).apply {
      // The color index is the count of series before this one is added.
      color = ChartStyle.instance.getColor(chart.series.size)
    }

    chart.addSeries(barSeries)
    val barInfoOverlay = BarSeriesOverlay(xColumn, barsColumns, xAxis, yAxis)
    chart.addOverlay(barInfoOverlay)
  }
}
