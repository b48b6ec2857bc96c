/*
 * Draws a chart legend with one entry per added series: a colored dot, left out for multi-color
 * series, followed by the series name, either stacked in a column or laid out in a row depending
 * on layout. getMinimumSize measures the names in the legend font and adds spacing and mark sizes
 * from ChartStyle. paint calls getMinimumSize again to center the block inside bounds, so both
 * depend on the same formula. Entries are drawn in the order addSeries received them.
 */
package com.intellij.bigdatatools.visualization.charts.core.legends

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.series.DataSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import java.awt.Dimension
import java.awt.Graphics2D

class Legend(position: Position = Position.BOTTOM, var layout: Layout = Layout.VERTICAL) : ChartComponent(position) {
  /**
   * Entries in insertion order; adding the same series twice draws it twice.
   */
  private val series: MutableList<DataSeries> = ArrayList()

  fun addSeries(dataSeries: DataSeries) {
    series.add(dataSeries)
  }

  override fun getMinimumSize(g: Graphics2D): Dimension {
    g.font = ChartStyle.instance.legendFont

    if (layout == Layout.VERTICAL) {
      var maxText = Dimension()

      for (s in series) {
        val seriesText = getStringBounds(g, s.name)
        val width = maxOf(maxText.width, seriesText.width)
        val height = maxOf(maxText.height, seriesText.height)
        maxText = Dimension(width, height)
      }

      // Vertical size has three spacings across (left of the dot, between dot and text, and at the
      // right), plus the widest name. Height has one spacing per row plus one above and one below.
      // Example: 2 series, vSpacing 5, mark 10, widest name 40x12 gives 65 x 44.
      return Dimension(ChartStyle.instance.legendVSpacing * 3 + ChartStyle.instance.legendMarkSize + maxText.width,
                       (series.size + 2) * ChartStyle.instance.legendVSpacing + series.size * maxText.height)
    }
    else {
      var maxText = Dimension()

      for (s in series) {
        val seriesText = getStringBounds(g, s.name)
        // All entries share one row, so name widths are summed and only the tallest height is
        // kept.
        val width = maxText.width + seriesText.width
        val height = maxOf(maxText.height, seriesText.height)
        maxText = Dimension(width, height)
      }

      // One spacing per entry plus two at the ends, one dot per entry, and the summed names; the
      // row is as tall as the taller of text and dot, padded by a spacing above and below.
      val width = (series.size + 2) * ChartStyle.instance.legendHSpacing + ChartStyle.instance.legendMarkSize * series.size + maxText.width
      val height = 2 * ChartStyle.instance.legendHSpacing + maxOf(maxText.height, ChartStyle.instance.legendMarkSize)
      return Dimension(width, height)
    }
  }

  override fun paint(g: Graphics2D) {
    // Returning early on an empty legend also keeps the division by series.size below from running
    // with zero.
    if (!isVisible || series.isEmpty())
      return

    val size = getMinimumSize(g)
    val spacing = if (layout == Layout.VERTICAL) ChartStyle.instance.legendVSpacing else ChartStyle.instance.legendHSpacing

    // Centers the measured block horizontally in bounds, then steps in by one spacing.
    var x = bounds.x + bounds.size.width / 2 - size.width / 2 + spacing
    var y = if (layout == Layout.HORIZONTAL) {
      bounds.y - spacing + bounds.size.height / 2
    }
    else {
      // Inverts the vertical height formula to recover the tallest name height, so the first row
      // starts half a line below the top padding.
      val singleLine: Int = (size.height - (series.size + 2) * spacing) / series.size
      bounds.y + spacing + singleLine / 2
    }

    for (s in series) {
      g.font = ChartStyle.instance.legendFont
      val labelSize = getStringRect(g, s.name)

      // Multi-color series get no dot, but their text still leaves room for one.
      if (!s.multiColor) {
        g.color = s.color
        // The dot is centered on the text line using the label rectangle's height and y offset.
        g.fillOval(x, y + labelSize.height.toInt() / 2 - ChartStyle.instance.legendMarkSize / 2 - (labelSize.height + labelSize.y).toInt() / 2,
                   ChartStyle.instance.legendMarkSize, ChartStyle.instance.legendMarkSize)
      }

      g.color = ChartStyle.instance.axisFontColor
      g.drawString(s.name, x + spacing + ChartStyle.instance.legendMarkSize,
                   y + labelSize.height.toInt() - (labelSize.height + labelSize.y).toInt())

      // Vertical rows advance by each name's own height plus spacing; horizontal entries advance
      // past the name, the dot and two spacings.
      if (layout == Layout.VERTICAL)
        y += labelSize.height.toInt() + spacing
      else	// Layout.HORIZONTAL
        x += labelSize.width.toInt() + ChartStyle.instance.legendMarkSize + 2 * spacing
    }
  }

  enum class Layout {
    VERTICAL,
    HORIZONTAL
  }
}
