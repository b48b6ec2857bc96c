/*
 * Holds the axis settings and per-series settings of a chart as one value; isEmpty reports no
 * series and default axes.
 */
package com.intellij.bigdatatools.visualization.charts.core.settings

import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings

data class ChartSettings(val axesSettings: AxesSettings, val seriesSettings: List<SeriesSettings>) {
  /**
   * No series and default axes settings.
   */
  fun isEmpty() = seriesSettings.isEmpty() && axesSettings.isDefault()
}
