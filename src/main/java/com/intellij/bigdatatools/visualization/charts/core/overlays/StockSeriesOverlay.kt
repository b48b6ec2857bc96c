/*
 * Tracks the mouse over a stock chart and pins a label to the category under the cursor. The
 * constructor gathers whichever value series were given into one list. Both the label text and the
 * label's vertical anchor iterate over that list. mouseMoved finds the hovered category slot,
 * stores it in the inherited label and labelPointIndex, and reports whether a repaint is needed,
 * and paint draws from that state.
 */
package com.intellij.bigdatatools.visualization.charts.core.overlays

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.labels.Label
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Graphics2D
import java.awt.Point
import java.awt.event.MouseEvent

class StockSeriesOverlay(
  private val categories: Column<*>,
  openValues : Column<out Number>? = null,
  closeValues : Column<out Number>? = null,
  highValues : Column<out Number>? = null,
  lowValues : Column<out Number>? = null,
  private val xAxis: Axis,
  private val yAxis: Axis

) : PinpointOverlay() {
  /**
   * Reused across mouse moves to build the label text, and cleared before each use.
   */
  private val stringBuilder: StringBuilder = StringBuilder()
  private val values: ArrayList<Column<out Number>> = ArrayList()
  /**
   * Keeps the order open, close, high, low and skips absent series; the label lines follow this
   * order.
   */
  init {
    if(openValues != null)values.add(openValues)
    if(closeValues != null)values.add(closeValues)
    if(highValues != null)values.add(highValues)
    if(lowValues != null)values.add(lowValues)
  }

  override fun mouseMoved(e: MouseEvent): Boolean {
    if (!isMouseOver(e)) {
      label = null
      labelPointIndex = -1
      return false
    }

    val xRangeLength = xAxis.range.endInclusive.toDouble() - xAxis.range.start.toDouble()
    val yRangeLength = yAxis.range.endInclusive.toDouble() - yAxis.range.start.toDouble()

    val xScale: Double = bounds.width.toDouble() / xRangeLength
    val yScale: Double = bounds.height.toDouble() / yRangeLength

    // Only x is needed, because a category counts as hovered anywhere along its vertical slot.
    val mouseX: Double = xAxis.range.start.toDouble() + (e.point.x - bounds.x) / xScale

    // average of all given series at the index
    val middlePoint = object : (Int) ->Double {
      // Gives the label's vertical anchor as the mean of the series at this index; for example,
      // values 10, 14, 16 and 8 give 12.
      override fun invoke(index: Int): Double {
        var sum = 0.0
        for (element in values) {
          sum += element.getDouble(index)
        }
        return sum / values.size
      }
    }


    for (i in 0 until categories.size) {
      // Category i spans [i, i+1] in axis units; on a shared edge the lower index wins, since the
      // loop stops at the first match.
      if (i > mouseX ||i + 1 < mouseX) continue
      // If this category is already labelled, nothing changes and no repaint is requested.
      if (labelPointIndex == i) return false
      labelPointIndex = i
      // This is the left pixel edge of slot i, finalX1Pos is the right edge, and pointX is the
      // centre; with bounds.x 0, range start 0 and xScale 40, i = 2 gives 80, 120 and 100.
      val finalXPos = (bounds.x + (-xAxis.range.start.toDouble()+i)*xScale).toInt()
      val finalX1Pos = finalXPos + xScale.toInt()

      val pointX = (finalX1Pos + finalXPos)/2
      val pointY = bounds.y + bounds.height - (middlePoint(i) - yAxis.range.start.toDouble()) * yScale

      stringBuilder.setLength(0)
      // Missing values are printed as the text null instead of calling get.
      stringBuilder.append("${categories.name}:  ${if(categories.isNotNull(i))categories.get(i) else "null"}")
      for (element in values) {
        stringBuilder.append('\n').append("${element.name}:  ${if(element.isNotNull(i))element.get(i) else "null"}")
      }
      val s = stringBuilder.toString()
      label = Label(s)
      label!!.point = Point(pointX, pointY.toInt())

      return true
    }

    // Leaving every slot clears the label, and a repaint is needed only if one was showing.
    val needToRepaint = label != null
    label = null
    labelPointIndex = -1
    return needToRepaint
  }

  override fun paint(g: Graphics2D) {
    if (label != null && showPerpendiculars) {
      g.color = ChartStyle.instance.gridColor
      g.drawLine(bounds.x, label!!.point.y, bounds.x + bounds.width, label!!.point.y)
      g.drawLine(label!!.point.x, bounds.y, label!!.point.x, bounds.y + bounds.height)
    }
    drawLabel(g, label)
  }
}
