/*
 * Tracks the mouse over an area-range chart and shows a tooltip for a data point near the mouse in
 * x, listing its x value and both range values. mouseMoved maps the mouse x into axis units and
 * takes the first non-null x within a fixed pixel threshold. It stores the pixel y of each range
 * value in y1 and y2, places the label between them, and returns true when the label appears or
 * moves to a new point. paint reads that stored state to draw a vertical guide line and a pair of
 * dots at y1 and y2 before the label, so it shows what the last mouseMoved found.
 */
package com.intellij.bigdatatools.visualization.charts.core.overlays

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.labels.Label
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Color
import java.awt.Graphics2D
import java.awt.Point
import java.awt.event.MouseEvent
import kotlin.math.abs

class AreaRangeSeriesOverlay(private val xData: Column<*>,
                             private val yAData: Column<out Number>,
                             private val yBData: Column<out Number>,
                             private val xAxis: Axis, private val yAxis: Axis) : PinpointOverlay() {
  /**
   * Snapping distance in pixels on either side of the mouse, converted to axis units in
   * mouseMoved.
   */
  private val threshold = 10
  private var y1 = 0.toDouble()
  private var y2 = 0.toDouble()
  /**
   * Pixel y of the last located point, reused when both range values are null at the point found.
   */
  private var lastYPoint = 0.toDouble()

  override fun mouseMoved(e: MouseEvent): Boolean {
    // Leaving the plot area clears the label and index and returns false.
    if (!isMouseOver(e)) {
      label = null
      labelPointIndex = -1
      return false
    }

    val xRangeLength = xAxis.range.endInclusive.toDouble() - xAxis.range.start.toDouble()
    val yRangeLength = yAxis.range.endInclusive.toDouble() - yAxis.range.start.toDouble()
    val xScale = bounds.width.toDouble() / xRangeLength
    val yScale = bounds.height.toDouble() / yRangeLength
    val mousePos = xAxis.range.start.toDouble() + (e.point.x - bounds.x).toDouble() / xScale
    // Example: x range 0..100 over 500 pixels gives xScale 5, so the 10 pixel threshold is 2
    // units; a mouse 250 pixels right of bounds.x is at 50 and matches x values from 48 to 52.
    val dataThresholdX = threshold.toDouble() / xScale

    for (i in 0 until xData.size) {
      // The first qualifying index in column order wins, even if a later one is closer.
      if (!xData.isNotNull(i) || abs(xData.getDouble(i) - mousePos) > dataThresholdX) continue

      // Staying on the same point returns false, so no new label is built.
      if (labelPointIndex == i)
        return false

      labelPointIndex = i
      val pointX = bounds.x + (xData.getDouble(i) - xAxis.range.start.toDouble()) * xScale
      val pointY: Double

      if (yBData.isNotNull(i) && yAData.isNotNull(i)) {
        // Values map to pixels with larger values higher up: the bottom edge minus the scaled
        // distance from the axis start.
        y1 = (bounds.y + bounds.height - (yBData.getDouble(i) - yAxis.range.start.toDouble()) * yScale)
        y2 = (bounds.y + bounds.height - (yAData.getDouble(i) - yAxis.range.start.toDouble()) * yScale)
        // With both values present, the label sits midway between them.
        lastYPoint = (y2 + y1) / 2.0
        pointY = lastYPoint
      }
      else if (yBData.isNotNull(i)) {
        y1 = (bounds.y + bounds.height - (yBData.getDouble(i) - yAxis.range.start.toDouble()) * yScale)
        y2 = y1
        pointY = y1
        lastYPoint = y1
      }
      else if (yAData.isNotNull(i)) {
        y1 = (bounds.y + bounds.height - (yAData.getDouble(i) - yAxis.range.start.toDouble()) * yScale)
        y2 = y1
        pointY = y1
        lastYPoint = y1
      }
      else {
        y1 = lastYPoint
        y2 = lastYPoint
        pointY = lastYPoint
      }

      // The label lists x, then yAData, then yBData, one per line.
      label = Label("${xData.name}: ${xData[i]}\n${yAData.name}: ${yAData[i]}\n${yBData.name}: ${yBData[i]}")
      label!!.point = Point(pointX.toInt(), pointY.toInt())
      return true
    }

    // No matching point: report a change only if a label was showing and is now cleared.
    val needToRepaint = label != null
    label = null
    labelPointIndex = -1
    return needToRepaint
  }

  override fun paint(g: Graphics2D) {
    // Draws two equal dots at one x, one at each given y.
    val fillOvals = { x: Int, y1: Int, y2: Int, size: Int ->
      g.fillOval(x, y1, size, size)
      g.fillOval(x, y2, size, size)
    }

    if (label != null) {
      // The guide line and dots are drawn only when perpendiculars are enabled; the label is drawn
      // either way.
      if (showPerpendiculars) {
        // Line
        g.color = ChartStyle.instance.gridColor
        g.drawLine(label!!.point.x, bounds.y, label!!.point.x, bounds.y + bounds.height)

        // Dots
        g.color = Color(50, 50, 50, 128)
        // Each dot is shifted by half its size so its center lands on the label x and on y1 or y2;
        // a larger dark translucent dot sits under a smaller light one.
        fillOvals(label!!.point.x - ChartStyle.instance.areaRangeOuterCircleHalfSize,
                  y1.toInt() - ChartStyle.instance.areaRangeOuterCircleHalfSize,
                  y2.toInt() - ChartStyle.instance.areaRangeOuterCircleHalfSize,
                  ChartStyle.instance.areaRangeOuterCircleSize)

        g.color = Color(200, 200, 200, 128)
        fillOvals(label!!.point.x - ChartStyle.instance.areaRangeInnerCircleHalfSize,
                  y1.toInt() - ChartStyle.instance.areaRangeInnerCircleHalfSize,
                  y2.toInt() - ChartStyle.instance.areaRangeInnerCircleHalfSize,
                  ChartStyle.instance.areaRangeInnerCircleSize)
      }

      drawLabel(g, label)
    }
  }
}
