/*
 * Paints bubbles: paint maps each row to plot pixels through the axes' ranges, sizes it from where
 * its value falls in the size column's range, and fills then outlines a circle around that point.
 */
package com.intellij.bigdatatools.visualization.charts.core.series

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Color
import java.awt.Graphics2D

/**
 * A circle per row centred on (x, y). Its diameter grows linearly from one scatter point (the
 * smallest size) to five (the largest); rows with a null coordinate or size are skipped.
 */
class BubbleSeries(name: String,
                   private val xData: Column<*>,
                   private val yData: Column<out Number>,
                   private val sizeData: Column<out Number>,
                   private val xAxis: Axis,
                   private val yAxis: Axis) : DataSeries(name) {
  override fun paint(g: Graphics2D) {
    if (!isVisible) return
    setClip(g)

    // Pixels per axis unit; for example, a 400-pixel width over the range 0..200 gives 2.
    val xScale = bounds.width / (xAxis.range.endInclusive - xAxis.range.start)
    val yScale = bounds.height / (yAxis.range.endInclusive - yAxis.range.start)
    val sizes = sizeData.range
    val sizeSpan = sizes.endInclusive - sizes.start
    val pointSize = ChartStyle.instance.scatterPointSize

    for (i in 0 until xData.size) {
      if (xData.isNull(i) || yData.isNull(i) || sizeData.isNull(i)) continue
      // The share runs from 0 at the smallest size to 1 at the largest. With sizes 10..30, a value
      // of 25 gives 0.75, so the diameter is 4 × pointSize. When all sizes are equal, every bubble
      // gets 0.5.
      val share = if (sizeSpan > 0) (sizeData.getDouble(i) - sizes.start) / sizeSpan else 0.5
      val diameter = (pointSize * (1 + 4 * share)).toInt()
      val cx = (bounds.x + (xData.getDouble(i) - xAxis.range.start) * xScale).toInt()
      // Screen y grows downward, so the offset is measured up from the bottom edge of the bounds.
      val cy = (bounds.y + bounds.height - (yData.getDouble(i) - yAxis.range.start) * yScale).toInt()
      // The fill uses alpha 128 so overlapping bubbles stay visible; the outline then uses the
      // full colour.
      g.color = Color(color.red, color.green, color.blue, 128)
      g.fillOval(cx - diameter / 2, cy - diameter / 2, diameter, diameter)
      g.color = color
      g.drawOval(cx - diameter / 2, cy - diameter / 2, diameter, diameter)
    }
    restoreClip(g)
  }
}
