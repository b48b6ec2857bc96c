package com.intellij.bigdatatools.visualization.charts.core.series

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Color
import java.awt.Graphics2D

/**
 * Over two categorical axes, row i fills the cell of category slot i on each axis. The cell's
 * opacity follows its value, from faint for the smallest to opaque for the largest; rows with a
 * null value are left empty.
 */
class HeatmapSeries(name: String,
                    private val xData: Column<*>,
                    private val yData: Column<*>,
                    private val values: Column<out Number>,
                    private val xAxis: Axis,
                    private val yAxis: Axis) : DataSeries(name) {
  override fun paint(g: Graphics2D) {
    if (!isVisible) return
    setClip(g)

    val xScale = bounds.width / (xAxis.range.endInclusive - xAxis.range.start)
    val yScale = bounds.height / (yAxis.range.endInclusive - yAxis.range.start)
    val range = values.range
    val span = range.endInclusive - range.start

    for (i in 0 until minOf(xData.size, yData.size, values.size)) {
      if (values.isNull(i)) continue
      val share = if (span > 0) (values.getDouble(i) - range.start) / span else 1.0
      g.color = Color(color.red, color.green, color.blue, (40 + 215 * share).toInt())
      val x1 = (bounds.x + (i - xAxis.range.start) * xScale).toInt()
      val x2 = (bounds.x + (i + 1 - xAxis.range.start) * xScale).toInt()
      val y1 = (bounds.y + bounds.height - (i + 1 - yAxis.range.start) * yScale).toInt()
      val y2 = (bounds.y + bounds.height - (i - yAxis.range.start) * yScale).toInt()
      g.fillRect(x1, y1, x2 - x1, y2 - y1)
    }
    restoreClip(g)
  }
}
