/*
 * Tracks the mouse over a scatter plot and pins a label to the data point under the cursor.
 * mouseMoved converts the cursor from pixels to axis values and searches the columns for a point
 * within a fixed pixel radius. It stores the match in the inherited label and labelPointIndex,
 * which paint then reads to draw guide lines and the label. The Boolean result of mouseMoved tells
 * the caller whether the visible label changed and a repaint is due.
 */
package com.intellij.bigdatatools.visualization.charts.core.overlays

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.labels.Label
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.ArrayColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Graphics2D
import java.awt.Point
import java.awt.event.MouseEvent
import kotlin.math.abs

class ScatterSeriesOverlay(
  private val xData: Column<*>,
  private val yData: Column<*>,
  private val xAxis: Axis,
  private val yAxis: Axis
) : PinpointOverlay() {

  /**
   * Hit radius in pixels; mouseMoved converts it to axis units separately per axis, so the radius
   * looks the same on screen whatever the axis ranges are.
   */
  private val threshold: Int = 10

  override fun mouseMoved(e: MouseEvent): Boolean {
    if (!isMouseOver(e)) {
      label = null
      labelPointIndex = -1
      return false
    }

    // Pixels per axis unit; for example, width 400 over an x range of 0..100 gives xScale 4.
    val xScale: Double = bounds.width.toDouble() / (xAxis.range.endInclusive.toDouble() - xAxis.range.start.toDouble())
    val yScale: Double = bounds.height.toDouble() / (yAxis.range.endInclusive.toDouble() - yAxis.range.start.toDouble())

    // This inverts the mapping used for pointX: with xScale 4, a cursor 200 px right of bounds.x
    // gives mouseX = start + 50.
    val mouseX: Double = xAxis.range.start.toDouble() + (e.point.x - bounds.x) / xScale
    // Screen y grows downward while the axis grows upward, so the pixel offset is flipped against
    // bounds.height.
    val mouseY: Double = yAxis.range.start.toDouble() + (bounds.height - (e.point.y - bounds.y)) / yScale

    // With xScale 4, the 10 px radius becomes 2.5 x units.
    val dataThresholdX = threshold / xScale
    val dataThresholdY = threshold / yScale

    // When y holds an array per row, each row gives one point per element, and all of them share
    // the row's x value.
    if (yData.type.isArray) {
      yData as ArrayColumn<Number>
      for (i in 0 until xData.size) {
        if (xData.isNull(i)) continue
        if (xData.getDouble(i) !in xAxis.range) continue

        for (j in 0 until yData.get(i).size) {
          if (xData.isNumerical) {
            if (abs(xData.getDouble(i) - mouseX) > dataThresholdX) continue
            if (abs(yData.getDoubleValue(i, j) - mouseY) > dataThresholdY) continue
          }
          else {
            // categorical x axis: match by category index
            if (i > mouseX + 0.5 || i < mouseX - 0.5) continue
            if (abs(yData.getDoubleValue(i, j) - mouseY) > dataThresholdY) continue
          }
          // The first point found in index order wins; if it is the row already labelled, nothing
          // changes and no repaint is requested.
          if (labelPointIndex == i) return false
          // The label is anchored at the point's exact pixel position rather than at the cursor,
          // using the forward form of the mapping above.
          val pointX = bounds.x + (xData.getDouble(i) - xAxis.range.start.toDouble()) * xScale
          val pointY = bounds.y + bounds.height - (yData.getDoubleValue(i, j) - yAxis.range.start.toDouble()) * yScale

          label = Label(text = "${xData.name}: ${xData.get(i)}\n${yData.name}: ${yData.getDoubleValue(i, j)}")
          label!!.point = Point(pointX.toInt(), pointY.toInt())

          return true
        }
      }
    }
    else if (xData.type.isArray) {
      // This mirrors the branch above with x and y swapped: each row's array holds several x
      // values for a single y value.
      xData as ArrayColumn<Number>
      for (i in 0 until yData.size) {
        if (yData.isNull(i)) continue
        if (yData.getDouble(i) !in yAxis.range) continue

        for (j in 0 until xData.get(i).size) {
          if (yData.isNumerical) {
            if (abs(yData.getDouble(i) - mouseY) > dataThresholdY) continue
            if (abs(xData.getDoubleValue(i, j) - mouseX) > dataThresholdX) continue
          }
          else {
            // categorical y axis: match by category index
            if (i > mouseY + 0.5 || i < mouseY - 0.5) continue
            if (abs(xData.getDoubleValue(i, j) - mouseX) > dataThresholdX) continue
          }
          if (labelPointIndex == i) return false
          val pointX = bounds.x + (xData.getDoubleValue(i, j) - xAxis.range.start.toDouble()) * xScale
          val pointY = bounds.y + bounds.height - (yData.getDouble(i) - yAxis.range.start.toDouble()) * yScale

          label = Label(text = "${yData.name}: ${yData.get(i)}\n${xData.name}: ${xData.getDoubleValue(i, j)}")
          label!!.point = Point(pointX.toInt(), pointY.toInt())

          return true
        }
      }
    }
    else {
      for (i in 0 until xData.size) {
        // Rows missing either coordinate have no point to hover.
        if (!(xData.isNotNull(i) && yData.isNotNull(i))) continue

        if (xData.isNumerical) {
          if (abs(xData.getDouble(i) - mouseX) > dataThresholdX) continue
          if (abs(yData.getDouble(i) - mouseY) > dataThresholdY) continue
        }
        else {
          // Category i occupies the slot [i, i+1] in axis units, so it matches when mouseX falls
          // inside that slot; on a shared edge the lower index wins.
          if (i > mouseX || i + 1 < mouseX) continue
        }
        if (labelPointIndex == i) return false
        // Remembering the index lets the next move over the same point return false.
        labelPointIndex = i
        val pointX = bounds.x + (xData.getDouble(i) - xAxis.range.start.toDouble()) * xScale
        val pointY = bounds.y + bounds.height - (yData.getDouble(i) - yAxis.range.start.toDouble()) * yScale

        label = Label(text = "${xData.name}: ${xData.get(i)}\n${yData.name}: ${yData.get(i)}")
        label!!.point = Point(pointX.toInt(), pointY.toInt())

        return true
      }
    }
    // When no point matched, a repaint is needed only if a label was showing and must now be
    // erased.
    val needToRepaint = label != null
    label = null
    labelPointIndex = -1
    return needToRepaint
  }

  override fun paint(g: Graphics2D) {
    // Lines span the full plot width and height through the anchor, and they are drawn before the
    // label so the label sits on top.
    if (label != null && showPerpendiculars) {
      g.color = ChartStyle.instance.gridColor
      g.drawLine(bounds.x, label!!.point.y, bounds.x + bounds.width, label!!.point.y)
      g.drawLine(label!!.point.x, bounds.y, label!!.point.x, bounds.y + bounds.height)
    }
    drawLabel(g, label)
  }
}
