/*
 * Shows a tooltip for the bar group under the mouse in a bar chart whose categories run along
 * either the horizontal or the vertical axis. mouseMoved turns the mouse position into a category
 * coordinate and picks the category whose unit-wide band contains it. It anchors a label at the
 * middle of that band, at the end of the largest value in the group, listing every series' value.
 * paint draws a horizontal and a vertical guide line through that anchor, then the label. The
 * label and its index persist between calls, so repeated moves within one band return false
 * without rebuilding the text.
 */
package com.intellij.bigdatatools.visualization.charts.core.overlays

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.labels.Label
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Graphics2D
import java.awt.Point
import java.awt.event.MouseEvent

class BarSeriesOverlay(private val categories: Column<*>,
                       private val values: Array<out Column<out Number>>,
                       private val categoriesAxis: Axis, private val valuesAxis: Axis) : PinpointOverlay() {
  /**
   * Reused for each label and cleared before every build.
   */
  private val stringBuilder = StringBuilder()

  override fun mouseMoved(e: MouseEvent): Boolean {
    if (!isMouseOver(e)) {
      label = null
      labelPointIndex = -1
      return false
    }

    val xRangeLength = categoriesAxis.range.endInclusive.toDouble() - categoriesAxis.range.start.toDouble()
    val yRangeLength = valuesAxis.range.endInclusive.toDouble() - valuesAxis.range.start.toDouble()
    var xScale = 0.0
    var yScale = 0.0

    // Scales are pixels per axis unit; with vertical categories the values run across and the
    // categories run up, so the two ranges swap.
    if (categoriesAxis.isHorizontal) {
      xScale = bounds.width.toDouble() / xRangeLength
      yScale = bounds.height.toDouble() / yRangeLength
    }
    else {
      xScale = bounds.width.toDouble() / yRangeLength
      yScale = bounds.height.toDouble() / xRangeLength
    }

    val mousePos = if (categoriesAxis.isHorizontal)
      categoriesAxis.range.start.toDouble() + (e.point.x - bounds.x).toDouble() / xScale
    else
      categoriesAxis.range.start.toDouble() + (bounds.height - (e.point.y - bounds.y)).toDouble() / yScale

    // Returns the largest of Double.MIN_VALUE and the non-null values at that index across all
    // series; this places the anchor along the value axis.
    val maxPositivePoint = { index: Int ->
      var maxValue = Double.MIN_VALUE
      for (yData in values) {
        if (yData.isNotNull(index) && maxValue < yData[index].toDouble()) {
          maxValue = yData[index].toDouble()
        }
      }
      maxValue
    }

    for (i in 0 until categories.size) {
      // Category i covers axis units i to i+1, ends included, so on an exact boundary the lower
      // index wins. Example: range 0..4 on 400 pixels gives xScale 100; a mouse 250 pixels in is
      // at 2.5 and selects i = 2.
      if (i > mousePos || i + 1 < mousePos) continue

      if (labelPointIndex == i)
        return false

      labelPointIndex = i
      var finalXPos = 0
      var finalX1Pos = 0
      var pointX = 0
      var pointY = 0.0

      if (categoriesAxis.isHorizontal) {
        // Horizontal: the band spans one xScale from the category's left edge, the anchor x is its
        // middle and the anchor y is the top of the largest value; in the example above the band
        // covers 200 to 300 pixels past bounds.x and the anchor x is 250.
        finalXPos = (bounds.x + (-categoriesAxis.range.start.toDouble() + i) * xScale).toInt()
        finalX1Pos = finalXPos + xScale.toInt()
        pointX = (finalX1Pos + finalXPos) / 2
        pointY = bounds.y + bounds.height - (maxPositivePoint(i) - valuesAxis.range.start.toDouble()) * yScale
      }
      else {
        // Vertical: the band runs up from its bottom pixel by one yScale, the anchor y is its
        // middle and the anchor x is the right end of the largest value.
        finalXPos = (bounds.y + bounds.height - (-categoriesAxis.range.start.toDouble() + i) * yScale).toInt()
        finalX1Pos = finalXPos - yScale.toInt()
        pointX = (bounds.x + (maxPositivePoint(i) - valuesAxis.range.start.toDouble()) * xScale).toInt()
        pointY = ((finalX1Pos + finalXPos) / 2.0)
      }

      stringBuilder.setLength(0)
      stringBuilder.append("${categories.name}:  ${categories[i]}")

      for (yData in values) {
        stringBuilder
          .append('\n')
          .append(yData.name)
          .append(": ")
          .append(if (yData.isNotNull(i)) yData[i].toString() else "null")
      }

      val s = stringBuilder.toString()
      label = Label(s)
      // TOP for horizontal categories and RIGHT otherwise, matching the end of the bar where the
      // anchor sits.
      label!!.position = if (categoriesAxis.isHorizontal) ChartComponent.Position.TOP else ChartComponent.Position.RIGHT
      label!!.point = Point(pointX, pointY.toInt())
      return true
    }

    // No band matched: report a change only if a label was cleared.
    val needToRepaint = label != null
    label = null
    labelPointIndex = -1
    return needToRepaint
  }

  override fun paint(g: Graphics2D) {
    if (label != null) {
      // Draw canvas-size perpendiculars
      if (showPerpendiculars) {
        g.color = ChartStyle.instance.gridColor
        // Two lines spanning the full width and the full height of bounds cross at the label
        // anchor.
        g.drawLine(bounds.x, label!!.point.y, bounds.x + bounds.width, label!!.point.y)
        g.drawLine(label!!.point.x, bounds.y, label!!.point.x, bounds.y + bounds.height)
      }
    }
    drawLabel(g, label)
  }
}
