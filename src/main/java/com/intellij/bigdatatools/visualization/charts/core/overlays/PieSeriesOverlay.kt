/*
 * Labels pie slices with leader lines and text; it does not fill them. The constructor sums
 * non-null values once, and paint walks rows in order, advancing an integer angle by each slice's
 * rounded share of 360 degrees. Labels come from the label column, or from the values when none is
 * given.
 */
package com.intellij.bigdatatools.visualization.charts.core.overlays

import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.RealType
import java.awt.Dimension
import java.awt.Graphics2D
import java.text.DecimalFormat
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

class PieSeriesOverlay(private val data: Column<out Number>,
                       labels: Column<*>? = null,
                       private val showPercents: Boolean = false) : Overlay() {
  var offset: Int = 10
  private val labelsColumn: Column<*>
  private val total: Double

  init {
    labelsColumn = labels ?: data
    var sum = 0.0
    for (i in 0 until data.size) {
      if (data.isNotNull(i)) {
        sum += data.getDouble(i)
      }
    }
    total = sum
  }

  override fun paint(g: Graphics2D) {
    // An all-null or zero-sum column has nothing to divide into shares.
    if (total == 0.0) return
    val width = bounds.width
    val height = bounds.height
    val size = min(width, height) / 2.5
    g.font = ChartStyle.instance.axisFont
    var angle = 0
    // Fractional remainder of the previous slice's rounded angle, carried into the next slice
    var accumulator = 0.0
    for (i in 0 until data.size) {
      if (!data.isNotNull(i)) continue
      // Adding the carried remainder keeps the rounded angles summing close to 360; e.g. seven
      // equal values give 51.43, rounded 51 with 0.43 carried, then 51.86 rounds to 52 with -0.14
      // carried.
      val blockAngle = data[i].toDouble() / total * 360.0 + accumulator
      val roundedAngle = blockAngle.roundToInt()
      // Angle 0 points right and grows counterclockwise; sine is negated because screen y grows
      // downward.
      val rotationRadians = Math.toRadians((angle + roundedAngle / 2).toDouble())
      val py = -sin(rotationRadians)
      val px = cos(rotationRadians)
      if (roundedAngle != 0) {
        val ppx = (bounds.centerX + px * size * 1.2).toInt()
        val ppy = (bounds.centerY + py * size * 1.2).toInt()
        g.color = ChartStyle.instance.axisColor
        g.drawLine((bounds.centerX + px * (size + 1)).toInt(), (bounds.centerY + py * (size + 1)).toInt(), ppx, ppy)
        // Right-half labels align at 1.3 radii to the right, the rest to the left, with text
        // extending away from the pie by offset pixels.
        val x = if (px > 0) (bounds.centerX + size * 1.3).toInt() else (bounds.centerX - size * 1.3).toInt()
        g.drawLine(x, ppy, ppx, ppy)
        var str = if (labelsColumn.type == RealType)
          formatter.format((labelsColumn as Column<Double>).get(i)) else labelsColumn[i].toString()
        str += ": " + if (data.type == RealType)
          formatter.format((data as Column<Double>).get(i)) else data[i].toString()
        if (showPercents) str += " (" + formatter.format(data[i].toDouble() / total * 100.0) + "%)"
        val labelSize: Dimension = getStringBounds(g, str)
        g.color = ChartStyle.instance.axisFontColor
        g.drawString(str, x + if (px > 0) offset else -labelSize.width - offset, ppy + labelSize.height / 2)
        accumulator = blockAngle - roundedAngle
      }
      else {
        // A slice that rounds to zero degrees gets no label, and its whole angle is carried into
        // the next slice.
        accumulator = blockAngle
      }
      angle += roundedAngle
    }
  }

  companion object {
    private val formatter = DecimalFormat().apply {
      maximumFractionDigits = 2
    }
  }
}
