/*
 * Converts between a Zeppelin-style graph JSON object (with keys, values, mode and setting) and
 * ChartSettings, in both directions. fromJson treats the single key column as the grouped x column
 * and each value column, with its aggregation name, as a y column, then builds series according to
 * mode. toJson writes a single line, bar or pie series back into the given object and reports with
 * a Boolean whether the settings could be expressed. The two private getColumnModifier overloads
 * translate the aggregation names avg, max, min, sum and count to ColumnModifier and back.
 */
package com.intellij.bigdatatools.visualization.charts.settings.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.PieSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ScatterSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.getAsJsonArrayOrNull
import com.intellij.bigdatatools.visualization.charts.utils.getAsJsonObjectOrNull
import com.intellij.bigdatatools.visualization.charts.utils.getOrCreateJsonObject
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId

object ChartSettingsZeppelinAdapter {

  /**
   * Returns null for layouts it does not cover: a non-empty groups array, missing keys or values,
   * a key count other than one, an unknown aggregation, an unknown mode, or missing setting
   * objects for bar and scatter charts.
   */
  fun fromJson(graph: JsonObject): ChartSettings? {

    // An absent groups array is accepted; only a present, non-empty one rejects the graph.
    graph.getAsJsonArrayOrNull("groups")?.let { group ->
      if (group.size() != 0) return null
    }

    val keys = graph.getAsJsonArrayOrNull("keys") ?: return null
    val values = graph.getAsJsonArrayOrNull("values") ?: return null

    // For example, two key columns, or an empty values array, give null.
    if (keys.size() != 1 || values.size() < 1) return null

    val x = keys[0].asJsonObject

    val xName = x["name"].asString
    // The key's own aggr field is ignored; the x column is always GroupAndSort.
    val xColumnSettings = ColumnSettings(ColumnId(xName, x["index"].asInt), ColumnModifier.GroupAndSort)

    val yColumnSettings = mutableListOf<ColumnSettings>()
    values.forEach {
      val col = it.asJsonObject
      val modifier = getColumnModifier(col["aggr"].asString)
      // forEach is inline, so this return leaves fromJson itself, and one unsupported aggregation
      // discards the whole result.
      modifier ?: return null
      val name = col["name"].asString
      yColumnSettings.add(ColumnSettings(ColumnId(name, col["index"].asInt), modifier))
    }

    val mode = graph["mode"].asString

    return when (mode) {
      "lineChart" -> {
        val seriesSettings = mutableListOf<SeriesSettings>()
        // Each value column becomes its own line series sharing the same x, so two value columns
        // give two LineSeriesSettings.
        yColumnSettings.forEach { y -> seriesSettings.add(LineSeriesSettings(xColumnSettings, y)) }
        ChartSettings(
          AxesSettings(false, true),
          seriesSettings
        )
      }
      "pieChart" -> {
        // A pie needs exactly one value column; the value column is passed first and the key
        // column second, as the labels.
        if (yColumnSettings.size != 1) return null
        ChartSettings(AxesSettings(),
                      listOf(PieSeriesSettings(yColumnSettings[0], xColumnSettings)))
      }
      "multiBarChart" -> {
        val setting = graph.getAsJsonObjectOrNull("setting") ?: return null
        val multiBarChartObject = setting.getAsJsonObjectOrNull("multiBarChart") ?: return null
        // All value columns go into one bar series, and stacked comes from setting.multiBarChart
        // via optBoolean.
        ChartSettings(
          AxesSettings(false, true),
          listOf(BarSeriesSettings(false, multiBarChartObject.optBoolean("stacked"), xColumnSettings,
                                   yColumnSettings)))
      }
      "scatterChart" -> {
        val setting = graph.getAsJsonObjectOrNull("setting") ?: return null
        val scatterChar = setting.getAsJsonObjectOrNull("scatterChart") ?: return null
        // Scatter ignores keys and values and reads xAxis and yAxis instead; any group entry makes
        // it unsupported.
        if (scatterChar["group"] != null) return null
        val xAxisObject = scatterChar.getAsJsonObjectOrNull("xAxis") ?: return null
        val yAxisObject = scatterChar.getAsJsonObjectOrNull("yAxis") ?: return null
        val xScatterName = xAxisObject["name"].asString
        val xScatterColumnSettings = ColumnSettings(ColumnId(xScatterName, xAxisObject["index"].asInt),
                                                    ColumnModifier.GroupAndSort)
        val modifier = getColumnModifier(yAxisObject["aggr"].asString) ?: return null
        val yScatterName = yAxisObject["name"].asString
        val yScatterColumnSettings = ColumnSettings(ColumnId(yScatterName, yAxisObject["index"].asInt),
                                                    modifier)
        ChartSettings(AxesSettings(),
                      listOf(ScatterSeriesSettings(xScatterColumnSettings, yScatterColumnSettings)))
      }
      else -> null
    }
  }

  /**
   * An unknown aggregation name gives null, which fromJson turns into a null result.
   */
  private fun getColumnModifier(modifier: String): ColumnModifier? {
    return when (modifier) {
      "avg" -> ColumnModifier.Mean
      "max" -> ColumnModifier.Max
      "min" -> ColumnModifier.Min
      "sum" -> ColumnModifier.Sum
      "count" -> ColumnModifier.Count
      else -> null
    }
  }

  /**
   * Modifiers outside these five, such as GroupAndSort, give null so that toJson returns false.
   */
  private fun getColumnModifier(modifier: ColumnModifier): String? {
    return when (modifier) {
      ColumnModifier.Sum -> "sum"
      ColumnModifier.Count -> "count"
      ColumnModifier.Mean -> "avg"
      ColumnModifier.Min -> "min"
      ColumnModifier.Max -> "max"
      else -> null
    }
  }


  /**
   * Overwrites keys, values and mode on graph in place and returns true on success; every false
   * return happens before graph is changed.
   */
  fun toJson(graph: JsonObject, chartSettings: ChartSettings): Boolean {
    val seriesSettings = chartSettings.seriesSettings
    if (seriesSettings.isEmpty()) return false
    // Only single-series charts are written, so a line chart read from two value columns, which
    // has two series, cannot be written back.
    if (seriesSettings.size != 1) return false

    val settings = seriesSettings[0]
    when (settings) {
      is LineSeriesSettings -> {
        val x = settings.x ?: return false
        val y = settings.y ?: return false
        // The x column must be grouping, matching the GroupAndSort modifier that fromJson gives
        // keys.
        if (!x.isGrouping) return false
        val yModifier = getColumnModifier(y.modifier) ?: return false

        val key = JsonObject().apply {
          addProperty("name", x.columnId.name)
          addProperty("index", x.columnId.index)
          // The key's aggregation is written as sum; fromJson does not read it back.
          addProperty("aggr", "sum")
        }
        val value = JsonObject().apply {
          addProperty("name", y.columnId.name)
          addProperty("index", y.columnId.index)
          addProperty("aggr", yModifier)
        }
        graph.add("keys", JsonArray().apply { add(key) })
        graph.add("values", JsonArray().apply { add(value) })
        // The line branch leaves any existing setting object untouched.
        graph.addProperty("mode", "lineChart")
      }
      is BarSeriesSettings -> {
        // A bar series needs categories and at least one bar; each bar becomes one entry of
        // values.
        val categories = settings.categories ?: return false
        if (settings.bars.isEmpty()) return false

        val key = JsonObject().apply {
          addProperty("name", categories.columnId.name)
          addProperty("index", categories.columnId.index)
          addProperty("aggr", "sum")
        }

        val values = JsonArray()
        settings.bars.forEach {
          // This return leaves toJson, and because it runs before any write, graph stays
          // unchanged.
          val yModifier = getColumnModifier(it.modifier) ?: return false
          val value = JsonObject().apply {
            addProperty("name", it.columnId.name)
            addProperty("index", it.columnId.index)
            addProperty("aggr", yModifier)
          }
          values.add(value)
        }
        // "stacked" is always written, so an existing stacked flag is replaced for unstacked
        // bars.
        val setting = graph.getOrCreateJsonObject("setting")
        val multiBarChart = setting.getOrCreateJsonObject("multiBarChart")
        multiBarChart.addProperty("stacked", settings.stacked)

        graph.add("keys", JsonArray().apply { add(key) })
        graph.add("values", values)
        graph.addProperty("mode", "multiBarChart")
      }
      is PieSeriesSettings -> {
        val labels = settings.labels ?: return false
        // Labels become the key and values the single value entry, mirroring how fromJson builds a
        // pie series.
        val valuesSettings = settings.values ?: return false

        val key = JsonObject().apply {
          addProperty("name", labels.columnId.name)
          addProperty("index", labels.columnId.index)
          addProperty("aggr", "sum")
        }
        val yModifier = getColumnModifier(valuesSettings.modifier) ?: return false
        val value = JsonObject().apply {
          addProperty("name", valuesSettings.columnId.name)
          addProperty("index", valuesSettings.columnId.index)
          addProperty("aggr", yModifier)
        }

        graph.add("keys", JsonArray().apply { add(key) })
        graph.add("values", JsonArray().apply { add(value) })
        graph.addProperty("mode", "pieChart")
      }
      else -> {
        // Scatter series and any other type fall here, so a scatter chart read by fromJson cannot
        // be written back with toJson.
        return false
      }
    }
    return true
  }
}
