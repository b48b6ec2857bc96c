/*
 * Paints a scatter series by filling one small oval per point inside setClip/restoreClip, and
 * draws nothing while the series is hidden. Each row index present in both columns and non-null in
 * both becomes a point. The data values are mapped onto the series' bounds through the two axes'
 * ranges. An array column in either position turns its row into several points that share the
 * other column's value for that row.
 */
package com.intellij.bigdatatools.visualization.charts.core.series

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.jetbrains.bigdatatools.data.dataframe.columns.ArrayColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Graphics2D

/**
 * One dot per point. Either column may be an array column (a grouped frame): each value of its
 * row is then a point at the other column's coordinate for that row, as ScatterSeriesOverlay
 * reads them.
 */
class ScatterSeries(name: String,
                    private val xData: Column<*>,
                    private val yData: Column<*>,
                    private val xAxis: Axis,
                    private val yAxis: Axis) : DataSeries(name) {
  override fun paint(g: Graphics2D) {
    if (!isVisible) return
    setClip(g)
    g.color = color

    // Pixels per data unit: with bounds 400 wide and an X range of 0..100, xScale is 4, so x = 25
    // lands 100 pixels right of bounds.x. Y is measured up from the bottom edge, and both
    // coordinates are shifted by the half size so the oval is centred on the point.
    val xScale = bounds.width / (xAxis.range.endInclusive - xAxis.range.start)
    val yScale = bounds.height / (yAxis.range.endInclusive - yAxis.range.start)
    val size = ChartStyle.instance.scatterPointSize
    val point = { x: Double, y: Double ->
      g.fillOval((bounds.x + (x - xAxis.range.start) * xScale).toInt() - ChartStyle.instance.scatterPointHalfSize,
                 (bounds.y + bounds.height - (y - yAxis.range.start) * yScale).toInt() - ChartStyle.instance.scatterPointHalfSize,
                 size, size)
    }

    // Rows past the end of the shorter column are skipped, and a null in either column drops the
    // whole row.
    for (i in 0 until minOf(xData.size, yData.size)) {
      if (xData.isNull(i) || yData.isNull(i)) continue
      when {
        // The Y check comes first, so a row whose columns are both arrays takes the Y branch.
        // Inside an array, only elements for which hasDoubleValue holds are drawn.
        yData.type.isArray -> {
          val values = yData as ArrayColumn<*>
          for (j in 0 until values[i].size) if (values.hasDoubleValue(i, j)) point(xData.getDouble(i), values.getDoubleValue(i, j))
        }
        xData.type.isArray -> {
          val values = xData as ArrayColumn<*>
          for (j in 0 until values[i].size) if (values.hasDoubleValue(i, j)) point(values.getDoubleValue(i, j), yData.getDouble(i))
        }
        else -> point(xData.getDouble(i), yData.getDouble(i))
      }
    }
    restoreClip(g)
  }
}
