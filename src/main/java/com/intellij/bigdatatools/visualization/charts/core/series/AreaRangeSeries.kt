/*
 * Paints a band between two numeric columns over a shared x column, mapping data values into the
 * series bounds through the x and y axis ranges. For consecutive row pairs that pass the null and
 * range checks, it fills the quadrilateral between the two y columns in a half-transparent copy of
 * the series colour and strokes each y edge in the solid colour. The stroke, translation and clip
 * set at the start of paint are undone at the end, in reverse order.
 */
package com.intellij.bigdatatools.visualization.charts.core.series

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Graphics2D
import java.awt.Polygon

class AreaRangeSeries(name: String,
                      private val xData: Column<*>,
                      private val yAData: Column<out Number>,
                      private val yBData: Column<out Number>,
                      private val xAxis: Axis,
                      private val yAxis: Axis) : DataSeries(name) {
  override fun paint(g: Graphics2D) {
    if (!isVisible) return

    setClip(g)

    val xRangeLength = xAxis.range.endInclusive.toDouble() - xAxis.range.start.toDouble()
    val yRangeLength = yAxis.range.endInclusive.toDouble() - yAxis.range.start.toDouble()

    val xScale = bounds.width / xRangeLength
    val yScale = bounds.height / yRangeLength

    val areaColor = Color(color.red, color.green, color.blue, 128)
    val previousStroke = g.stroke

    g.stroke = BasicStroke(3.0F)
    g.translate(bounds.x, bounds.y)

    for (i in 1 until xData.size) {
      if (xData.isNull(i - 1) || xData.isNull(i))
        continue

      // A segment is skipped only when isOverlaps rejects both its x span and its yAData span; the
      // yBData span is not checked.
      if (!isOverlaps(xAxis.range, xData.getDouble(i - 1), xData.getDouble(i))
          && !isOverlaps(yAxis.range, yAData.getDouble(i - 1), yAData.getDouble(i)))
        continue

      val x1 = ((xData.getDouble(i - 1) - xAxis.range.start.toDouble()) * xScale).toInt()
      val x2 = ((xData.getDouble(i) - xAxis.range.start.toDouble()) * xScale).toInt()
      val xPoints = intArrayOf(x1, x1, x2, x2)
      // Corners go A(i-1), B(i-1), B(i), A(i), so the polygon outline does not cross itself. Y is
      // flipped because screen y grows downward: with a y range of 0..10 and a height of 200,
      // value 5 maps to 200 - 100 = 100.
      val yPoints = intArrayOf(
        bounds.height - ((yAData.getDouble(i - 1) - yAxis.range.start.toDouble()) * yScale).toInt(),
        bounds.height - ((yBData.getDouble(i - 1) - yAxis.range.start.toDouble()) * yScale).toInt(),
        bounds.height - ((yBData.getDouble(i) - yAxis.range.start.toDouble()) * yScale).toInt(),
        bounds.height - ((yAData.getDouble(i) - yAxis.range.start.toDouble()) * yScale).toInt()
      )
      if (yAData.isNotNull(i) && yAData.isNotNull(i - 1) && yBData.isNotNull(i) && yBData.isNotNull(i - 1)) {
        val shape = Polygon(xPoints, yPoints, xPoints.size)

        g.color = areaColor
        g.fill(shape)
      }

      g.color = color
      if (yAData.isNotNull(i) && yAData.isNotNull(i - 1))
        g.drawLine(x1, yPoints[0], x2, yPoints[3])
      if (yBData.isNotNull(i) && yBData.isNotNull(i - 1))
        g.drawLine(x1, yPoints[1], x2, yPoints[2])
    }
    g.translate(-bounds.x, -bounds.y)

    g.stroke = previousStroke

    restoreClip(g)
  }
}
