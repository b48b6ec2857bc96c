/*
 * Builds a pie series from a numeric values selection with optional labels, adds a pie overlay,
 * and converts the settings to and from JSON.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.overlays.PieSeriesOverlay
import com.intellij.bigdatatools.visualization.charts.core.series.PieSeries
import com.intellij.bigdatatools.visualization.charts.utils.optAdd
import com.intellij.bigdatatools.visualization.charts.utils.optAddProperty
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame

class PieSeriesSettings(val values: ColumnSettings? = null,
                        val labels: ColumnSettings? = null,
                        val showPercents: Boolean = false) : SeriesSettings() {
  override val name: String = "Pie"

  override fun apply(chart: Chart, dataFrame: DataFrame) {

    if (values == null) {
      logger.warn("Pie series should have one categories axis.")
      return
    }

    // A values column missing from the frame returns without a warning, while a non-numeric one is
    // logged.
    if (!dataFrame.has(values.columnId.name)) return
    if (!dataFrame[values.columnId].isNumerical) {
      logger.warn("Pie series accepts only number column.")
      return
    }

    // Without labels, the frame is grouped by the values selection itself.
    val df = getGroupedDataFrame(labels ?: values, dataFrame)

    // When labels exist, values are aggregated within the grouping by labels; without labels, the
    // values column is read from the grouped frame as it is.
    val mainColumn = if (labels == null) df[values.columnId].cast<Number>() else getAggregatedColumn(values, df).cast<Number>()

    val pieSeries = PieSeries(mainColumn.name, mainColumn.cast())
    chart.addSeries(pieSeries)

    // The overlay gets null labels both when none are selected and when the labels column is
    // missing from the grouped frame.
    val labelColumn = if (labels == null) null
    else if (df.has(labels.columnId.name)) df[labels.columnId] else null

    val pieOverlay = PieSeriesOverlay(mainColumn, labelColumn, showPercents)
    chart.addOverlay(pieOverlay)
  }

  override fun toJson(): JsonObject = JsonObject().apply {
    addProperty("type", "Pie")
    this.optAdd("values", values)
    this.optAdd("labels", labels)
    this.optAddProperty("showPercents", showPercents)
  }

  constructor(json: JsonObject) : this(
    optColumnSettings(json, "values"),
    optColumnSettings(json, "labels"),
    json.optBoolean("showPercents")
  )
}
