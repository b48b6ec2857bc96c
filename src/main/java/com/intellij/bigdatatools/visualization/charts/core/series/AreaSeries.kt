/*
 * Paints one filled area for a numeric y column against an x column, scaled into the series bounds
 * by the two axis ranges. Kept row pairs add their points to one shared polygon. The polygon is
 * then closed down to the pixel row of value zero, outlined in the series colour and filled with a
 * translucent copy. The stroke and translation are undone on both exit paths.
 */
package com.intellij.bigdatatools.visualization.charts.core.series

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Graphics2D

class AreaSeries(name: String, private val xData: Column<*>, private val yData: Column<out Number>,
                 private val xAxis: Axis,
                 private val yAxis: Axis) : DataSeries(name) {
  var type = Type.Stacked

  override fun paint(g: Graphics2D) {
    if (!isVisible) return
    setClip(g)

    val xRangeLength = xAxis.range.endInclusive.toDouble() - xAxis.range.start.toDouble()
    val yRangeLength = yAxis.range.endInclusive.toDouble() - yAxis.range.start.toDouble()

    val xScale = bounds.width / xRangeLength
    val yScale = bounds.height / yRangeLength

    val previousStroke = g.stroke

    g.stroke = BasicStroke(ChartStyle.instance.lineSeriesThickness)
    g.translate(bounds.x, bounds.y)
    // Slot 0 and the slot after the last data point are kept for the baseline corners. Each row
    // index is written at most once, so size + 2 is enough.
    val xPoints = IntArray(xData.size + 2)
    val yPoints = IntArray(xData.size + 2)

    var nPoints = 1

    var previousAdded = false
    for (i in 1 until xData.size) {
      if (xData.isNull(i - 1) || xData.isNull(i) || yData.isNull(i - 1) || yData.isNull(i)) {
        previousAdded = false
        continue
      }
      if (isOverlaps(xAxis.range, xData.getDouble(i - 1), xData.getDouble(i))
          || isOverlaps(yAxis.range, yData.getDouble(i - 1), yData.getDouble(i))) {
        // The start point is added only when the previous pair was not, so a point shared by
        // consecutive kept pairs is stored once.
        if (!previousAdded) {
          xPoints[nPoints] = ((xData.getDouble(i - 1) - xAxis.range.start.toDouble()) * xScale).toInt()
          yPoints[nPoints] = bounds.height - ((yData.getDouble(i - 1) - yAxis.range.start.toDouble()) * yScale).toInt()
          nPoints++
        }

        xPoints[nPoints] = ((xData.getDouble(i) - xAxis.range.start.toDouble()) * xScale).toInt()
        yPoints[nPoints] = bounds.height - ((yData.getDouble(i) - yAxis.range.start.toDouble()) * yScale).toInt()
        nPoints++
        previousAdded = true
      }
      else {
        previousAdded = false
      }
    }

    // nPoints is either 1, when no pair was kept, or at least 3, so this exits only when nothing
    // was added.
    if (nPoints < 3) {
      g.translate(-bounds.x, -bounds.y)
      g.stroke = previousStroke
      restoreClip(g)
      return
    }

    xPoints[0] = xPoints[1]
    // The baseline is the pixel row of value 0. With a y range of -5..5 and a height of 100,
    // yScale is 10 and the row is 100 - 50 = 50.
    yPoints[0] = bounds.height - (-yAxis.range.start.toDouble() * yScale).toInt()
    xPoints[nPoints] = xPoints[nPoints - 1]
    yPoints[nPoints] = bounds.height - (-yAxis.range.start.toDouble() * yScale).toInt()
    nPoints++
    g.color = color
    g.drawPolyline(xPoints, yPoints, nPoints)
    g.color = Color(color.red, color.green, color.blue, 100)
    g.fillPolygon(xPoints, yPoints, nPoints)


    g.translate(-bounds.x, -bounds.y)

    g.stroke = previousStroke
    restoreClip(g)
  }

  enum class Type {
    Stacked, Stream, Expanded
  }
}
