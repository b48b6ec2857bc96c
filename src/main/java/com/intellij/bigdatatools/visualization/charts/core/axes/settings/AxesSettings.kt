/*
 * Holds whether the top and bottom axes are merged and whether the left and right axes are merged.
 * It converts both flags to and from a Gson JsonObject using the same two keys, so fromJson can
 * read back what toJson writes.
 */
package com.intellij.bigdatatools.visualization.charts.core.axes.settings

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.utils.optAddProperty
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean

data class AxesSettings(val mergeXAxes: Boolean = false,
                        val mergeYAxes: Boolean = false) {

  /**
   * True exactly when both flags keep their constructor default of false.
   */
  fun isDefault() = !mergeXAxes && !mergeYAxes

  /**
   * TOP and BOTTOM use the X flag, and LEFT and RIGHT use the Y flag.
   */
  fun shouldMerge(axisPosition: ChartComponent.Position): Boolean = when (axisPosition) {
    ChartComponent.Position.TOP -> mergeXAxes
    ChartComponent.Position.BOTTOM -> mergeXAxes
    ChartComponent.Position.LEFT -> mergeYAxes
    ChartComponent.Position.RIGHT -> mergeYAxes
  }

  fun toJson(): JsonObject {
    val axesSettingsJson = JsonObject()
    axesSettingsJson.optAddProperty("mergeXAxes", mergeXAxes)
    axesSettingsJson.optAddProperty("mergeYAxes", mergeYAxes)
    return axesSettingsJson
  }

  companion object {
    fun fromJson(chartSettings: JsonObject): AxesSettings {
      return AxesSettings(
        mergeXAxes = chartSettings.optBoolean("mergeXAxes"),
        mergeYAxes = chartSettings.optBoolean("mergeYAxes"),
      )
    }
  }
}
