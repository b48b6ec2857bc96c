/*
 * Shows a hover label with the x and y values of the line point under the mouse and draws
 * grid-colored crosshair lines through that point. mouseMoved converts the mouse position into
 * data units, takes the first row with both values present whose x is within the threshold, and
 * keeps the result in the label state shared through PinpointOverlay. paint only reads that state.
 */
package com.intellij.bigdatatools.visualization.charts.core.overlays

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.labels.Label
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Graphics2D
import java.awt.Point
import java.awt.event.MouseEvent
import kotlin.math.abs

class LineSeriesOverlay(private val xData: Column<*>,
                        private val yData: Column<*>,
                        private val xAxis: Axis,
                        private val yAxis: Axis) : PinpointOverlay() {
  private val threshold = 10

  override fun mouseMoved(e: MouseEvent): Boolean {
    if (!isMouseOver(e)) {
      label = null
      labelPointIndex = -1
      return false
    }
    val xScale = bounds.width / (xAxis.range.endInclusive.toDouble() - xAxis.range.start.toDouble())
    val yScale = bounds.height / (yAxis.range.endInclusive.toDouble() - yAxis.range.start.toDouble())
    val mouseX = xAxis.range.start.toDouble() + (e.point.x - bounds.x) / xScale
    val mouseY = yAxis.range.start.toDouble() + (bounds.height - (e.point.y - bounds.y)) / yScale
    val dataThresholdX = threshold / xScale
    val dataThresholdY = threshold / yScale
    for (i in 0 until xData.size) {
      if (!xData.isNotNull(i) || !yData.isNotNull(i)) continue
      if (xData.isNumerical) {
        // Only x distance is tested, so a row matches at any y, unlike the bubble overlay.
        if (abs(xData.getDouble(i) - mouseX) > dataThresholdX) continue
      }
      else {
        if (i > mouseX || i + 1 < mouseX) continue
      }
      // Returning false for the row already labelled keeps repeated moves over one point from
      // forcing repaints.
      if (labelPointIndex == i) return false
      labelPointIndex = i
      val pointX = bounds.x + (xData.getDouble(i) - xAxis.range.start.toDouble()) * xScale
      val pointY = bounds.y + bounds.height - (yData.getDouble(i) - yAxis.range.start.toDouble()) * yScale
      label = Label(xData.name + ": " + xData[i] + "\n" + yData.name + ": " + yData[i])
      label!!.point = Point(pointX.toInt(), pointY.toInt())
      return true
    }
    // No match: a repaint is needed only if a label was showing and is now cleared.
    val needToRepaint = label != null
    label = null
    labelPointIndex = -1
    return needToRepaint
  }

  override fun paint(g: Graphics2D) {
    if (label != null) {
      if (showPerpendiculars) {
        g.color = ChartStyle.instance.gridColor
        g.drawLine(bounds.x, label!!.point.y, bounds.x + bounds.width, label!!.point.y)
        g.drawLine(label!!.point.x, bounds.y, label!!.point.x, bounds.y + bounds.height)
      }
    }
    drawLabel(g, label)
  }
}
