/*
 * Axis title that reads its color from the shared ChartStyle on each access but copies its font
 * once when constructed.
 */
package com.intellij.bigdatatools.visualization.charts.core.titles

import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import java.awt.Color

class AxisTitle(text: String, rotation: Double = 0.0) : Title(text, rotation) {
  override val fontColor: Color
    get() = ChartStyle.instance.axisTitleFontColor

  init {
    font = ChartStyle.instance.axisTitleFont
  }
}
