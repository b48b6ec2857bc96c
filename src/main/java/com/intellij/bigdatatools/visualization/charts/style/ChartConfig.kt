/*
 * Carries one complete chart look: fonts, colours, axis geometry, title placement and the series
 * palette, with light-theme values as defaults. Colours are stored as packed ARGB ints from
 * Color.rgb, so they serialize as plain numbers. Every field is a mutable var, so ChartsConfig can
 * overwrite colours for the dark scheme and the XML serializer can write loaded values back in.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent.Position
import com.intellij.bigdatatools.visualization.charts.style.ChartsConfig.FontInfo
import com.intellij.ui.Gray
import java.awt.Color

class ChartConfig {
  var useSystemFont: Boolean = true
  var fontName: String = ""
  var backgroundColor: Int = Color.white.rgb

  var axesColor: Int = Gray._217.rgb
  var axesTickLength: Int = 5
  var axesTextOffset: Int = 10
  /**
   * Each ChartConfig creates its own FontInfo instances, so changing a font colour in one scheme
   * does not affect another.
   */
  var axesFont: FontInfo = FontInfo(12F, Gray._120.rgb)


  var gridColor: Int = Gray._230.rgb
  var legendFont: FontInfo = FontInfo(12f, Gray._128.rgb)
  var hintBackColor: Int = Color(237, 233, 227).rgb
  var hintFont: FontInfo = FontInfo(12f, Gray._120.rgb)

  var axesTitleFont: FontInfo = FontInfo(12F, Gray._29.rgb)
  var axesTitlePosition: Position = Position.TOP
  var axesTitleRotation: Float = 0f


  var chartTitleFont: FontInfo = FontInfo(17F, Gray._51.rgb)
  var chartTitlePosition: Position = Position.TOP
  var chartTitleRotation: Float = 0f


  /**
   * This is the light palette of eight series colours; ChartsConfig replaces the whole array for
   * the dark scheme.
   */
  var plotColors: Array<Int> = arrayOf(
    Color(0xA0, 0xD1, 0xEB).rgb,
    Color(0xF3, 0xA0, 0x77).rgb,
    Color(0x7C, 0xE0, 0x8F).rgb,
    Color(0xAA, 0x92, 0xD7).rgb,
    Color(0xE3, 0x78, 0x9E).rgb,
    Color(0x5E, 0xE3, 0xCE).rgb,
    Color(0xDD, 0xCB, 0xA3).rgb,
    Color(0x13, 0x98, 0xD3).rgb
  )


}
