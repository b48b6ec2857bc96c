/*
 * Draws a category axis whose range is the column's row indices, 0 to size - 1, with one tick and
 * one label per row. Each screen side gets its own tick and label lambda, and each label is
 * clamped or aligned to the axis bounds. paintTicksAndMarks works out pixels per index and shrinks
 * the font when the widest label would overlap its neighbours. It then walks the indices, calling
 * paintTicksFun and paintMarksFun for each. getMaxLabelMetrics gives the label size, measured from
 * a sample of rows for non-numeric columns.
 */
package com.intellij.bigdatatools.visualization.charts.core.axes

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent.Position
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent.Position.*
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.titles.AxisTitle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Dimension
import java.awt.Graphics2D

/**
 * The range is set from the row count, so a 5-row column gives 0.0..4.0.
 */
class MarkerAxis(position: Position, private val column: Column<*>, title: AxisTitle? = null)
  : Axis(position, column, 0.0..(column.size - 1).toDouble(), title) {

  override val clipBounds: Boolean = true
  override val isCategories: Boolean = true

  override fun getMaxLabelMetrics(g: Graphics2D): Dimension {
    g.font = ChartStyle.instance.axisFont
    if (column.isNumerical) {
      return super.getMaxLabelMetrics(g)
    }

    var longestString = ""
    var longestStringLength = 0

    // The step is size / 10, but at least 1, so short columns check every row. For 95 rows the
    // step is 9, giving indices 0, 9, ..., 90. An empty column skips the loop and measures the
    // empty string.
    for (index in (0..<column.size) step maxOf(column.size / 10, 1)) {
      if (longestStringLength < column[index].toString().length) {
        longestStringLength = column[index].toString().length
        longestString = column[index].toString()
      }
    }

    // Only the measured string is cut to 20 characters, which keeps one long value from widening
    // the axis; painted labels stay whole.
    if (longestString.length > 20) { // limit long strings
      longestString = longestString.substring(0, 20)
    }

    return getStringBounds(g, longestString)
  }

  override val paintTicksLeft: (Graphics2D, Int) -> Unit = { g, intPos ->
    g.drawLine(bounds.x + bounds.width, intPos, bounds.x + bounds.width - ChartStyle.instance.axisCategoriesTickSize, intPos)
  }

  /**
   * The label's right edge is placed relative to the axis's right edge. Adding half the text
   * height to the baseline centres the text around the tick vertically.
   */
  override val paintMarksLeft: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g, intPos, _, value, valueSize ->
    g.drawString(value,
                 bounds.x + (bounds.width - ChartStyle.instance.axisCategoriesTickSize) + ChartStyle.instance.axisTextOffset - valueSize.width,
                 intPos + valueSize.height / 2)
  }

  override val paintTicksRight: (Graphics2D, Int) -> Unit = { g, intPos ->
    g.drawLine(bounds.x, intPos, bounds.x + ChartStyle.instance.axisCategoriesTickSize, intPos)
  }

  override val paintMarksRight: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g, intPos, _, value, valueSize ->
    g.drawString(value,
                 bounds.x + (ChartStyle.instance.axisCategoriesTickSize - ChartStyle.instance.axisTextOffset),
                 intPos + valueSize.height / 2)
  }

  override val paintTicksBottom: (Graphics2D, Int) -> Unit = { g, intPos ->
    g.drawLine(intPos, bounds.y, intPos, bounds.y + ChartStyle.instance.axisCategoriesTickSize)
  }

  /**
   * Labels whose tick falls outside the axis are skipped; the rest are clamped inside it. With x =
   * 100, width = 200 and a 40-pixel label, a tick at 110 draws at 100 and a tick at 290 draws at
   * 260.
   */
  override val paintMarksTop: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g, intPos, _, value, valueSize ->
    if (intPos in bounds.x..bounds.x + bounds.width) {
      val xPos = if (intPos - valueSize.width / 2 < bounds.x) {
        bounds.x
      }
      else if (intPos + valueSize.width / 2 > bounds.x + bounds.width) {
        bounds.x + bounds.width - valueSize.width
      }
      else {
        intPos - valueSize.width / 2
      }
      g.drawString(value,
                   xPos,
                   bounds.y + (bounds.height - ChartStyle.instance.axisCategoriesTickSize) + ChartStyle.instance.axisTextOffset)
    }
  }

  override val paintTicksTop: (Graphics2D, Int) -> Unit = { g, intPos ->
    g.drawLine(intPos, bounds.y + bounds.height, intPos, bounds.y + bounds.height - ChartStyle.instance.axisCategoriesTickSize)
  }

  override val paintMarksBottom: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g, intPos, referenceHeight, value, valueSize ->
    if (intPos in bounds.x..bounds.x + bounds.width) {
      val xPos = if (intPos - valueSize.width / 2 < bounds.x) {
        bounds.x
      }
      else if (intPos + valueSize.width / 2 > bounds.x + bounds.width) {
        bounds.x + bounds.width - valueSize.width
      }
      else {
        intPos - valueSize.width / 2
      }
      // referenceHeight, measured from "A", lowers every baseline by the same amount, whatever the
      // label text.
      g.drawString(value, xPos, bounds.y + ChartStyle.instance.axisCategoriesTickSize + ChartStyle.instance.axisTextOffset + referenceHeight)
    }
  }

  /**
   * Kotlin runs initialisers in declaration order, so init() runs only after all the overridden
   * properties above are set.
   */
  init {
    init()
  }

  override fun paintTicksAndMarks(g: Graphics2D) {
    val scale = when (position) {
      // scale is pixels per index: a height of 400 over 0..4 gives 100.
      RIGHT, LEFT -> bounds.height / (range.endInclusive - range.start)
      TOP, BOTTOM -> bounds.width / (range.endInclusive - range.start)
    }

    g.font = ChartStyle.instance.axisFont
    // Shrink the font if labels would overlap
    var maxOverlap = 0
    // Indices are clamped to 0 and column.size so column lookups stay in range.
    for (i in maxOf(range.start.toInt(), 0) until minOf(range.endInclusive.toInt() + 1, column.size)) {
      val value = column[i].toString()
      val valueSize = getStringBounds(g, value)
      val textSize = when (position) {
        RIGHT, LEFT -> valueSize.height
        TOP, BOTTOM -> valueSize.width
      }
      val overlap = textSize - scale.toInt()
      maxOverlap = maxOverlap.coerceAtLeast(overlap)
    }
    if (maxOverlap > 0) {
      // The font shrinks in proportion to the worst overlap. With scale 30 and a 45-pixel label,
      // the overlap is 15, so a 12-point font becomes 12 / 1.5 = 8 points.
      g.font = ChartStyle.instance.axisFont.deriveFont(ChartStyle.instance.axisFont.size / (1f + maxOverlap.toFloat() / scale.toInt()))
    }

    val referenceHeight = getStringBounds(g, "A").height
    // This loop goes one index further than the overlap loop, still capped at column.size.
    for (i in maxOf(range.start.toInt(), 0) until minOf(range.endInclusive.toInt() + 2, column.size)) {
      val finalStartPos = when (position) {
        // Vertical axes count upward, so range.start sits on the bottom edge.
        RIGHT, LEFT -> (bounds.y + bounds.height - (i - range.start) * scale).toInt()
        TOP, BOTTOM -> (bounds.x + (i - range.start) * scale).toInt()
      }

      g.color = ChartStyle.instance.axisColor
      paintTicksFun(g, finalStartPos)

      g.color = ChartStyle.instance.axisFontColor
      val value = column[i].toString()
      val valueSize = getStringBounds(g, value)
      paintMarksFun(g, finalStartPos, referenceHeight, value, valueSize)
    }
  }
}
