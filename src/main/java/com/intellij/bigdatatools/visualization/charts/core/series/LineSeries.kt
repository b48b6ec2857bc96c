/*
 * Paints a line: each pair of neighbouring rows becomes one or two segments in plot pixels, drawn
 * in the series colour with the style's line thickness. The stroke, the translation and the clip
 * are all restored afterwards.
 */
package com.intellij.bigdatatools.visualization.charts.core.series

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.BasicStroke
import java.awt.Graphics2D

/**
 * Joins consecutive rows with straight segments, or with a horizontal then a vertical step when
 * stepped. A null x or y breaks the line.
 */
class LineSeries(name: String,
                 private val x: Column<*>,
                 private val y: Column<out Number>,
                 private val xAxis: Axis,
                 private val yAxis: Axis) : DataSeries(name) {
  var stepped = false

  override fun paint(g: Graphics2D) {
    if (!isVisible) return
    setClip(g)

    val xScale = bounds.width / (xAxis.range.endInclusive - xAxis.range.start)
    val yScale = bounds.height / (yAxis.range.endInclusive - yAxis.range.start)
    // Saved so the shared Graphics2D gets its stroke back at the end.
    val previousStroke = g.stroke
    g.stroke = BasicStroke(ChartStyle.instance.lineSeriesThickness)
    g.color = color
    // After this translation, points are computed relative to the plot's corner; it is undone
    // before the stroke is restored.
    g.translate(bounds.x, bounds.y)

    for (i in 1 until x.size) {
      if (x.isNull(i - 1) || x.isNull(i) || y.isNull(i - 1) || y.isNull(i)) continue
      // A segment is skipped only when it misses both axis ranges; one that overlaps either range
      // is drawn and left to the clip to trim.
      if (!isOverlaps(xAxis.range, x.getDouble(i - 1), x.getDouble(i))
          && !isOverlaps(yAxis.range, y.getDouble(i - 1), y.getDouble(i))) continue

      val x1 = ((x.getDouble(i - 1) - xAxis.range.start) * xScale).toInt()
      val x2 = ((x.getDouble(i) - xAxis.range.start) * xScale).toInt()
      // Subtracted from the height because screen y grows downward.
      val y1 = bounds.height - ((y.getDouble(i - 1) - yAxis.range.start) * yScale).toInt()
      val y2 = bounds.height - ((y.getDouble(i) - yAxis.range.start) * yScale).toInt()
      // A step runs horizontally at the earlier y to the new x, then vertically to the new y.
      if (stepped) {
        g.drawLine(x1, y1, x2, y1)
        g.drawLine(x2, y1, x2, y2)
      }
      else {
        g.drawLine(x1, y1, x2, y2)
      }
    }

    g.translate(-bounds.x, -bounds.y)
    g.stroke = previousStroke
    restoreClip(g)
  }
}
