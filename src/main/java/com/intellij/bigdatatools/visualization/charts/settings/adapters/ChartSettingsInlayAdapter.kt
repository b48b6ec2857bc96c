/*
 * Converts ChartSettings to and from the inlay's JSON form, an object with an optional "axes"
 * object and a "series" array. fromJson builds default axes when "axes" is absent, and any
 * exception while reading gives fully default settings. toJson writes only non-default axes and
 * non-empty series, so a round trip keeps what differs from defaults.
 */
package com.intellij.bigdatatools.visualization.charts.settings.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings

object ChartSettingsInlayAdapter {
  fun fromJson(chartSettings: JsonObject): ChartSettings {
    try {
      val axes = chartSettings["axes"]?.asJsonObject

      val axesSettings = if (axes == null) AxesSettings() else AxesSettings.fromJson(axes)

      // A missing "series" key makes this access throw, so the catch returns defaults and drops
      // any axes already parsed.
      val seriesSettings = chartSettings["series"].asJsonArray.let {
        if (it.isJsonNull || it.size() == 0)
          emptyList()
        else it.map { element ->
          SeriesSettings.fromJson(element.asJsonObject)
        }.filterNotNull()
      }

      return ChartSettings(axesSettings, seriesSettings)
    }
    catch (exp: Exception) {
      return ChartSettings(AxesSettings(), emptyList())
    }
  }

  fun toJson(chartSettings: ChartSettings): JsonObject? {
    // Null lets callers omit the settings entirely instead of storing an empty object.
    if (chartSettings.isEmpty()) {
      return null
    }

    val result = JsonObject()
    if (!chartSettings.axesSettings.isDefault()) {
      result.add("axes", chartSettings.axesSettings.toJson())
    }
    if (chartSettings.seriesSettings.isNotEmpty()) {
      val seriesSettingsArray = JsonArray(chartSettings.seriesSettings.size)
      chartSettings.seriesSettings.forEach {
        seriesSettingsArray.add(it.toJson())
      }
      result.add("series", seriesSettingsArray)
    }

    return result
  }
}
