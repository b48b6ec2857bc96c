package com.intellij.bigdatatools.visualization.charts.core.series

import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Graphics2D
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Slices of a circle centred in the bounds with radius min(width, height) / 2.5, starting at 0°
 * and running counter-clockwise. Angles are rounded to whole degrees, the remainder carried into
 * the next slice, and null values are skipped: the same geometry PieSeriesOverlay labels.
 */
class PieSeries(name: String, private val data: Column<out Number>) : DataSeries(name) {
  override val multiColor: Boolean = true

  override fun paint(g: Graphics2D) {
    if (!isVisible) return
    var total = 0.0
    for (i in 0 until data.size) if (data.isNotNull(i)) total += data.getDouble(i)
    if (total == 0.0) return

    val radius = min(bounds.width, bounds.height) / 2.5
    val diameter = (radius * 2).toInt()
    val x = (bounds.centerX - radius).toInt()
    val y = (bounds.centerY - radius).toInt()
    var angle = 0
    var accumulator = 0.0
    for (i in 0 until data.size) {
      if (data.isNull(i)) continue
      val blockAngle = data.getDouble(i) / total * 360.0 + accumulator
      val roundedAngle = blockAngle.roundToInt()
      if (roundedAngle != 0) {
        g.color = ChartStyle.instance.getColor(i)
        g.fillArc(x, y, diameter, diameter, angle, roundedAngle)
        accumulator = blockAngle - roundedAngle
      }
      else {
        accumulator = blockAngle
      }
      angle += roundedAngle
    }
  }
}
