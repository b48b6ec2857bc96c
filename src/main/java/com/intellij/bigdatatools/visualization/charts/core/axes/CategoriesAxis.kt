/*
 * Draws a chart axis whose labels are the values of one column, giving each row index an equal
 * slot over the range from zero to the column size. paintTicksAndMarks divides the axis length by
 * the range span to get the slot size. It shrinks the font when any label is longer than a slot.
 * It then draws a tick at each slot start and a label at each slot centre through paintTicksFun
 * and paintMarksFun, which reach the per-side lambdas below. getMaxLabelMetrics sizes the axis
 * from a sample of the labels.
 */
package com.intellij.bigdatatools.visualization.charts.core.axes

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent.Position
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.titles.AxisTitle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Dimension
import java.awt.Graphics2D
import kotlin.math.max
import kotlin.math.min

/**
 * The range always spans the whole column, so a five-row column gives 0.0..5.0 and five slots.
 */
class CategoriesAxis(position: Position,
                     private val column: Column<*>,
                     title: AxisTitle? = null) : Axis(position,
                                                      column,
                                                      0.0..column.size.toDouble(),
                                                      title) {
  override val paintTicksLeft: (Graphics2D, Int) -> Unit = { g, pos ->
    val intPos = pos
    g.drawLine(bounds.x + bounds.width,
               intPos,
               bounds.x + bounds.width - ChartStyle.instance.axisCategoriesTickSize,
               intPos)
  }
  /**
   * The label is right-aligned so that its end sits near the inner end of the tick, and half the
   * text height is added to pos to bring the baseline down towards the tick.
   */
  override val paintMarksLeft: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g, pos, _, value, valueSize ->
    val intPos = pos
    g.drawString(value,
                 bounds.x + bounds.width - ChartStyle.instance.axisCategoriesTickSize + ChartStyle.instance.axisTextOffset - valueSize.width,
                 intPos + valueSize.height / 2)

  }
  override val paintTicksRight: (Graphics2D, Int) -> Unit = { g, pos ->
    val intPos = pos
    g.drawLine(bounds.x,
               intPos,
               bounds.x + ChartStyle.instance.axisCategoriesTickSize,
               intPos)
  }

  override val paintMarksRight: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g, pos, _, value, valueSize ->
    val intPos = pos
    g.drawString(value,
                 bounds.x + ChartStyle.instance.axisCategoriesTickSize - ChartStyle.instance.axisTextOffset,
                 intPos + valueSize.height / 2)

  }

  override val paintTicksBottom: (Graphics2D, Int) -> Unit = { g, pos ->
    val intPos = pos
    g.drawLine(
      intPos,
      bounds.y,
      intPos,
      bounds.y + ChartStyle.instance.axisCategoriesTickSize)
  }

  override val paintTicksTop: (Graphics2D, Int) -> Unit = { g, pos ->
    val intPos = pos
    g.drawLine(
      intPos,
      bounds.y + bounds.height,
      intPos,
      bounds.y + bounds.height - ChartStyle.instance.axisCategoriesTickSize)
  }

  override val paintMarksTop: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g, pos, _, value, valueSize ->
    val intPos = pos
    g.drawString(
      value,
      intPos - valueSize.width / 2,
      bounds.y + bounds.height - ChartStyle.instance.axisCategoriesTickSize + ChartStyle.instance.axisTextOffset)

  }

  /**
   * referenceHeight, the height of "A", is used instead of each label's own height so that all
   * bottom labels share one baseline.
   */
  override val paintMarksBottom: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g, pos, referenceHeight, value, valueSize ->
    val intPos = pos
    g.drawString(
      value,
      intPos - valueSize.width / 2,
      bounds.y + referenceHeight + ChartStyle.instance.axisTextOffset)

  }

  override val isCategories = true
  override val clipBounds = true

  override fun getMaxLabelMetrics(g: Graphics2D): Dimension {
    g.font = ChartStyle.instance.axisFont

    // Numerical columns use the base axis metrics, and only other columns are measured here.
    return if (!column.isNumerical) {
      var longestString = ""
      var longestStringLength = 0
      // Only about ten rows are sampled, and max(step, 1) keeps the step above zero for columns
      // under ten rows; with 35 rows the step is 3, so 12 rows are checked.
      val step = column.size / 10

      for (i in 0 until column.size step max(step, 1)) {
        // The longest label is chosen by character count, not by drawn width.
        if (longestStringLength < "${column[i]}".length) {
          longestStringLength = "${column[i]}".length
          longestString = "${column[i]}"
        }
      }
      if (longestString.length > 20)
        longestString = longestString.substring(0, 20)
      getStringBounds(g, longestString)
    }
    else
      super.getMaxLabelMetrics(g)
  }

  override fun paintTicksAndMarks(g: Graphics2D) {
    val axisBounds = this.bounds
    // Gives pixels per category; for example, a height of 300 over a range of 0..6 gives 50
    // pixels.
    val perNumberSize = when (position) {
      Position.RIGHT, Position.LEFT -> {
        axisBounds.height / (range.endInclusive - range.start)
      }
      Position.TOP, Position.BOTTOM -> {
        axisBounds.width / (range.endInclusive - range.start)
      }
    }

    g.font = ChartStyle.instance.axisFont
    var maxOverlap = 0
    val numberSize = perNumberSize.toInt()


    for (i in max(range.start.toInt(), 0) until min(range.endInclusive.toInt(), column.size)) {
      val value = if (column.isNotNull(i)) "${column[i]}" else "null"
      val valueSize = getStringBounds(g, value)

      val textSize = when (position) {
        Position.RIGHT, Position.LEFT -> valueSize.height
        Position.TOP, Position.BOTTOM -> valueSize.width
      }
      // Records how far the largest label runs past its slot, in the direction the slots are laid
      // out.
      maxOverlap = max(maxOverlap, (textSize - numberSize))
    }

    if (maxOverlap > 0)
      // Font size is divided by one plus the overlap ratio; with size 12, a 50-pixel slot and a
      // 75-pixel label, the overlap is 25 and the new size is 12 / 1.5 = 8.
      g.font = ChartStyle.instance.axisFont.deriveFont(ChartStyle.instance.axisFont.size / (1f + maxOverlap.toFloat() / numberSize))
    val referenceHeight = getStringBounds(g, "A").height

    var finalEndPos = 0
    var finalStartPos = 0
    for (i in max(range.start.toInt(), 0) until min(range.endInclusive.toInt(), column.size)) {
      when (position) {
        Position.RIGHT, Position.LEFT -> {
          // Vertical categories stack upward from the bottom edge, so each slot ends one slot size
          // above where it starts.
          finalStartPos = (axisBounds.y + axisBounds.height - (-range.start + i) * perNumberSize).toInt()
          finalEndPos = finalStartPos - perNumberSize.toInt()
        }

        Position.TOP, Position.BOTTOM -> {
          finalStartPos = (axisBounds.x + (-range.start + i) * perNumberSize).toInt()
          finalEndPos = finalStartPos + perNumberSize.toInt()
        }
      }

      val pos1 = finalStartPos
      val pos2 = finalEndPos

      g.color = ChartStyle.instance.axisColor
      paintTicksFun(g, pos1)

      g.color = ChartStyle.instance.axisFontColor

      val value = if (column.isNotNull(i)) "${column[i]}" else "null"
      val valueSize = getStringBounds(g, value)
      // The label is centred between the two ends of its slot.
      val textPos = (pos2 + pos1) / 2

      paintMarksFun(g, textPos, referenceHeight, value, valueSize)
    }
    g.color = ChartStyle.instance.axisColor

    // closing tick at the end of the last painted category
    paintTicksFun(g, finalEndPos)
  }

  /**
   * This init block comes after every property initializer, so the tick and mark lambdas are
   * already assigned when init() runs.
   */
  init {
    init()
  }
}
