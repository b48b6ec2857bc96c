/*
 * Draws a candlestick-style series in which each category index owns one horizontal slot on the x
 * axis. Inside a slot, open and close values become a filled body or a horizontal tick, and high
 * and low values become a vertical wick or a dot, all in the series color. paint turns values into
 * pixels using scales taken from the current axis ranges and the series bounds, and only visits
 * indices the x range can show. It swaps in a 3-pixel stroke and puts the old one back at the end,
 * with setClip paired with restoreClip.
 */
package com.intellij.bigdatatools.visualization.charts.core.series

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.BasicStroke
import java.awt.Graphics2D
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Each of the four value columns is optional, and the set supplied decides the shapes drawn. Every
 * column is read by category index, so each must have a row for every index below categories.size
 * that gets visited.
 */
class StockSeries(name: String,
                  private val categories: Column<*>,
                  private val openValues: Column<out Number>? = null,
                  private val closeValues: Column<out Number>? = null,
                  private val highValues: Column<out Number>? = null,
                  private val lowValues: Column<out Number>? = null,
                  private val xAxis: Axis,
                  private val yAxis: Axis) : DataSeries(name) {
  override fun paint(g: Graphics2D) {
    // A hidden series returns before touching the clip or stroke.
    if (!isVisible) return
    setClip(g)
    // The x axis is measured in category indices: category i covers the span [i, i+1).
    val xRangeLength = xAxis.range.endInclusive.toDouble() - xAxis.range.start.toDouble()
    val yRangeLength = yAxis.range.endInclusive.toDouble() - yAxis.range.start.toDouble()
    // Example: range 0..10 over a 500-pixel-wide bounds gives xScale 50, so one category slot is
    // 50 pixels wide.
    val xScale = bounds.width / xRangeLength
    val yScale = bounds.height / yRangeLength
    val previousStroke = g.stroke
    g.stroke = BasicStroke(3f)

    g.color = color
    // Partly visible slots are included. For example, range 2.5..7.2 visits indices 2 to 7 (capped
    // at categories.size), and the clip trims the overhang.
    for (i3 in max(0, xAxis.range.start.toDouble().toInt()) until min(categories.size, ceil(xAxis.range.endInclusive.toDouble()).toInt())) {
      // Left pixel edge of slot i3. With xScale 50 and range start 0, index 2 begins 100 pixels
      // right of bounds.x.
      val finalXPos = (bounds.x + (-xAxis.range.start.toDouble() + i3) * xScale).toInt()
      val finalX1Pos = finalXPos + xScale.toInt()
      // The width is clamped to at least 1 so very dense data still gets a one-pixel column.
      val width = max(1, finalX1Pos - finalXPos)

      if (openValues != null && closeValues != null) {
        if (closeValues.isNotNull(i3) && openValues.isNotNull(i3)) {
          // The body height is at least 1. Its top edge comes from the larger of open and close,
          // because y pixels grow downward.
          val height = max(1, (abs(closeValues[i3].toDouble() - openValues[i3].toDouble()) * yScale).toInt())
          // The body is inset 10% and spans 80% of the slot, so a 50-pixel slot gives x+5 and
          // width 40. An open equal to close (height 1) is drawn 3 pixels tall so it stays
          // visible.
          g.fillRect(finalXPos + if (width == 1) 0 else (width * 0.1).toInt(),
                     bounds.y + bounds.height - ((max(openValues[i3].toDouble(), closeValues[i3].toDouble()) - yAxis.range.start.toDouble()) * yScale).toInt(),
                     if (width == 1) 1 else (width * 0.8).toInt(),
                     if (height <= 1) 3 else height)
        }
        else if (closeValues.isNotNull(i3)) {
          // Only the close value exists, so a horizontal tick marks it instead of a body.
          val y = bounds.y + bounds.height - ((closeValues[i3].toDouble() - yAxis.range.start.toDouble()) * yScale).toInt()
          g.drawLine(finalXPos + if (width == 1) 0 else (width * 0.1).toInt(),
                     y,
                     finalXPos + if (width == 1) 1 else (width * 0.8).toInt(),
                     y)
        }
        else if (openValues.isNotNull(i3)) {
          val y = bounds.y + bounds.height - ((openValues[i3].toDouble() - yAxis.range.start.toDouble()) * yScale).toInt()
          g.drawLine(finalXPos + if (width == 1) 0 else (width * 0.1).toInt(),
                     y,
                     finalXPos + if (width == 1) 1 else (width * 0.8).toInt(),
                     y)
        }
      }
      else if (openValues != null) {
        // No close column was given, so open alone is shown as a tick.
        if (openValues.isNotNull(i3)) {
          val y = bounds.y + bounds.height - ((openValues[i3].toDouble() - yAxis.range.start.toDouble()) * yScale).toInt()
          g.drawLine(finalXPos + if (width == 1) 0 else (width * 0.1).toInt(),
                     y,
                     finalXPos + if (width == 1) 1 else (width * 0.8).toInt(),
                     y)
        }
      }
      else if (closeValues != null) {
        if (closeValues.isNotNull(i3)) {
          val y = bounds.y + bounds.height - ((closeValues[i3].toDouble() - yAxis.range.start.toDouble()) * yScale).toInt()
          g.drawLine(finalXPos + if (width == 1) 0 else (width * 0.1).toInt(),
                     y,
                     finalXPos + if (width == 1) 1 else (width * 0.8).toInt(),
                     y)
        }
      }

      // The wick is painted after the body in the same color, so it appears on top of it.
      if (highValues != null && lowValues != null) {
        // Slot center, using integer division. A slot spanning 100..150 gives 125.
        val x = (finalXPos + finalX1Pos) / 2
        if (lowValues.isNotNull(i3) && highValues.isNotNull(i3)) {
          g.drawLine(x,
                     bounds.y + bounds.height - ((lowValues[i3].toDouble() - yAxis.range.start.toDouble()) * yScale).toInt(),
                     x,
                     bounds.y + bounds.height - ((highValues[i3].toDouble() - yAxis.range.start.toDouble()) * yScale).toInt())
        }
        else if (lowValues.isNotNull(i3)) {
          // With only one end of the range present, a dot is drawn instead. It is centered
          // horizontally, and its top edge sits at the value's y.
          g.fillOval(x - ChartStyle.instance.scatterPointSize / 2,
                     bounds.y + bounds.height - ((lowValues[i3].toDouble() - yAxis.range.start.toDouble()) * yScale).toInt(),
                     ChartStyle.instance.scatterPointSize,
                     ChartStyle.instance.scatterPointSize)
        }
        else if (highValues.isNotNull(i3)) {
          g.fillOval(x - ChartStyle.instance.scatterPointSize / 2,
                     bounds.y + bounds.height - ((highValues[i3].toDouble() - yAxis.range.start.toDouble()) * yScale).toInt(),
                     ChartStyle.instance.scatterPointSize,
                     ChartStyle.instance.scatterPointSize)
        }
      }
      else if (highValues != null) {
        if (highValues.isNotNull(i3)) {
          // The center and half-size are computed in doubles and truncated only once.
          val x = ((finalXPos + finalX1Pos) / 2.0 - ChartStyle.instance.scatterPointSize / 2.0)
          g.fillOval(x.toInt(),
                     bounds.y + bounds.height - ((highValues[i3].toDouble() - yAxis.range.start.toDouble()) * yScale).toInt(),
                     ChartStyle.instance.scatterPointSize,
                     ChartStyle.instance.scatterPointSize)
        }
      }
      else if (lowValues != null) {
        if (lowValues.isNotNull(i3)) {
          val x = ((finalXPos + finalX1Pos) / 2.0 - ChartStyle.instance.scatterPointSize / 2.0)
          g.fillOval(x.toInt(),
                     bounds.y + bounds.height - ((lowValues[i3].toDouble() - yAxis.range.start.toDouble()) * yScale).toInt(),
                     ChartStyle.instance.scatterPointSize,
                     ChartStyle.instance.scatterPointSize)
        }
      }
    }

    // The stroke is restored for later painters, but the color set above is left changed.
    g.stroke = previousStroke
    restoreClip(g)
  }
}
