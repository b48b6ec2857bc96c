/*
 * Turns a stock-chart configuration into a series on a chart and into JSON and back. apply checks
 * that a category column exists and that at least one full value pair (open and close, or high and
 * low) is in the data frame. It then groups the frame by the category and aggregates each value
 * column. It adds one StockSeries and a StockSeriesOverlay, which share the same bottom and left
 * axes. toJson and the JSON constructor use the same five keys.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.overlays.StockSeriesOverlay
import com.intellij.bigdatatools.visualization.charts.core.series.StockSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.utils.optAdd
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column

/**
 * Every column slot is optional; apply decides at run time whether the slots that are set can be
 * drawn.
 */
class StockSeriesSettings(val categories: ColumnSettings? = null,
                          val openValues: ColumnSettings? = null, val closeValues: ColumnSettings? = null,
                          val highValues: ColumnSettings? = null, val lowValues: ColumnSettings? = null) : SeriesSettings() {
  override val name = "Stock"

  override fun apply(chart: Chart, dataFrame: DataFrame) {
    // Without a category there is nothing to group on, so the method logs a warning and adds
    // nothing to the chart.
    if (categories == null) {
      logger.warn("Stock series should have categories axis.")
      return
    }

    // Drops settings whose column is absent from the data frame
    val existingSettings = { cs: ColumnSettings? ->
      if (cs != null && dataFrame.has(cs.columnId.name)) cs else null
    }
    // These locals shadow the properties, so from here on a slot whose column is missing from the
    // frame counts as unset; toJson still uses the properties.
    val openValues = existingSettings(openValues)
    val closeValues = existingSettings(closeValues)
    val highValues = existingSettings(highValues)
    val lowValues = existingSettings(lowValues)
    // A complete pair is needed: open and close alone pass, and high and low alone pass, but open
    // with high fails because neither has its partner.
    if ((openValues == null || closeValues == null) && (highValues == null || lowValues == null)) {
      logger.warn("Stock series should have one of open/close or high/low.")
      return
    }

    // A missing category column returns silently, unlike the checks above, which log a warning.
    if (!dataFrame.has(categories.columnId.name)) return
    val df = getGroupedDataFrame(categories, dataFrame)
    val xColumn = df.get(categories.columnId)
    val xAxis = getOrCreateAxis(ChartComponent.Position.BOTTOM, chart, xColumn)

    // Each value column is aggregated from the grouped frame df, not from the raw input frame.
    fun aggregate(cs: ColumnSettings?): Column<Number>? = cs?.let { getAggregatedColumn(it, df) }?.cast()

    val openColumn = aggregate(openValues)
    val closeColumn = aggregate(closeValues)
    val highColumn = aggregate(highValues)
    val lowColumn = aggregate(lowValues)

    // The order open, close, high, low fixes both the y-axis inputs and the series name; absent
    // slots are skipped.
    val valueColumns = ArrayList<Column<out Number>>()
    if (openColumn != null) valueColumns.add(openColumn)
    if (closeColumn != null) valueColumns.add(closeColumn)
    if (highColumn != null) valueColumns.add(highColumn)
    if (lowColumn != null) valueColumns.add(lowColumn)
    for (column in valueColumns) {
      if (!column.isNumerical) {
        logger.warn("Stock series value columns should be numerical, but at least ${column.name} does not fit.")
        return
      }
    }

    // One left axis takes every value column, so all of them share a common scale.
    val yAxis = getOrCreateAxis(ChartComponent.Position.LEFT, chart, *valueColumns.toTypedArray())

    // For example, aggregated columns named o and c over a category named d give the name "o, c
    // (d)".
    val stockSeries = StockSeries("${valueColumns.joinToString { it.name }} (${xColumn.name})",
                                  xColumn, openColumn, closeColumn, highColumn, lowColumn, xAxis, yAxis)
    // The colour index is the series count before this series is added, so consecutive series pass
    // increasing indexes to getColor.
    stockSeries.color = ChartStyle.instance.getColor(chart.series.size)
    chart.addSeries(stockSeries)

    // The overlay gets the same columns and axes as the series it goes with.
    val overlay = StockSeriesOverlay(xColumn, openColumn, closeColumn, highColumn, lowColumn, xAxis, yAxis)
    chart.addOverlay(overlay)
  }

  /**
   * The keys written here match those read by the JSON constructor, so the output can be parsed
   * back into settings.
   */
  override fun toJson(): JsonObject {
    val obj = JsonObject()
    obj.apply {
      addProperty("type", name)
      optAdd("categories", categories)
      optAdd("open", openValues)
      optAdd("close", closeValues)
      optAdd("high", highValues)
      optAdd("low", lowValues)
    }
    return obj
  }

  constructor(json: JsonObject) : this(
    optColumnSettings(json, "categories"),
    optColumnSettings(json, "open"), optColumnSettings(json, "close"),
    optColumnSettings(json, "high"), optColumnSettings(json, "low"))
}
