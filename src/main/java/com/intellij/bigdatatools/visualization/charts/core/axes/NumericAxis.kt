/*
 * Draws a numeric chart axis. Its value range is computed once from one or more columns and passed
 * to the base class. On each paint, paintTicksAndMarks fits the label count to the space
 * available. It then steps evenly through the range, turns each value into a pixel offset from the
 * range start, and hands that offset to the lambdas returned by paintTicksFun and paintMarksFun.
 * Those lambdas come from the per-side drawers below.
 */
package com.intellij.bigdatatools.visualization.charts.core.axes

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent.Position
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.titles.AxisTitle
import com.jetbrains.bigdatatools.data.dataframe.columns.ArrayColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Dimension
import java.awt.Graphics2D
import kotlin.math.max
import kotlin.math.min

class NumericAxis : Axis {
  companion object {
    /**
     * Widens the result to cover each column's range in turn. It starts from the inverted range
     * MAX_VALUE..-MAX_VALUE, so the first column sets both ends, and with no columns that inverted
     * range is returned. For example, ranges 1..5 and -2..3 give -2.0..5.0.
     */
    fun getRange(columns: Array<out Column<out Number>>): ClosedRange<Double> {
      var axisRange = Double.MAX_VALUE..-Double.MAX_VALUE
      for (column in columns) {
        val columnRange = column.range
        axisRange = (kotlin.math.min(columnRange.start.toDouble(), axisRange.start)..kotlin.math.max(columnRange.endInclusive.toDouble(), axisRange.endInclusive))
      }
      return axisRange
    }

    /**
     * Scans every element of every row and skips cells for which hasDoubleValue is false. If no
     * cell qualifies, it returns the inverted range MAX_VALUE..-MAX_VALUE.
     */
    fun getRange(column: ArrayColumn<Number>): ClosedRange<Double> {
      var minValue = Double.MAX_VALUE
      var maxValue = -Double.MAX_VALUE
      for(i in 0 until column.size) {
        for(j in 0 until column[i].size) {
          if(column.hasDoubleValue(i, j)) {
            val value = column.getDoubleValue(i, j)
            minValue = kotlin.math.min(minValue, value)
            maxValue = kotlin.math.max(maxValue, value)
          }
        }
      }
      return minValue..maxValue
    }
  }

  /**
   * Counts intervals, not labels: the paint loop draws maxLabelsCount + 1 labels.
   * correctMaximumLabels recomputes it before each paint.
   */
  var maxLabelsCount: Int = 0

  override val isCategories: Boolean = false

  constructor(position: Position,
              column: Column<*>,
              title: AxisTitle? = null) : super(position, column, column.range, title) {
    init()
  }

  constructor(position: Position,
              columns: Array<out Column<out Number>>,
              title: AxisTitle? = null) : super(position, columns, getRange(columns), title) {
    init()
  }

  constructor(position: Position,
              column: ArrayColumn<Number>,
              title: AxisTitle? = null) : super(position, column, getRange(column), title) {
    init()
  }

  private fun correctMaximumLabels(g: Graphics2D) {
    val lineMetrics = getMaxLabelMetrics(g)

    var axisSize: Int
    var textSize: Int
    if (position == Position.RIGHT || position == Position.LEFT) {
      axisSize = bounds.height
      textSize = lineMetrics.height
    }
    else {
      axisSize = bounds.width
      textSize = lineMetrics.width
    }

    // Allows one label per three label lengths along the axis, at least 1 and at most
    // axisTickCount. For example, a height of 300 and a label height of 20 give 300 / 60 = 5
    // intervals, if axisTickCount is 10.
    maxLabelsCount = min(ChartStyle.instance.axisTickCount,
                         max(1.0, axisSize / (3.0 * textSize)).toInt())
  }

  override fun paintTicksAndMarks(g: Graphics2D) {
    g.font = ChartStyle.instance.axisFont
    // Bottom-side labels add this height to push their baseline below the ticks.
    val referenceHeight = getStringBounds(g, "A").height

    correctMaximumLabels(g)

    val interval = range.endInclusive - range.start

    // Pixels per data unit, measured along the axis length for the current side.
    val scale: Double = when (position) {
      Position.RIGHT, Position.LEFT -> bounds.height.toDouble() / interval
      Position.TOP, Position.BOTTOM -> bounds.width.toDouble() / interval
    }

    var pos = range.start
    // For example, range 0..100 with 5 intervals gives a step of 20 and labels at 0, 20, 40, 60,
    // 80 and 100.
    val increment = interval / maxLabelsCount

    for (i in 0..maxLabelsCount) {
      g.color = ChartStyle.instance.axisColor

      // Offset from the start of the range. For example, pos 40 on range 0..100 with scale 3 gives
      // 120 pixels.
      var intPos = ((pos - range.start) * scale).toInt()
      val paintTicksFun = paintTicksFun
      paintTicksFun(g, intPos)

      g.color = ChartStyle.instance.axisFontColor
      val s = "%.2f"

      val value = String.format(s, pos)
      val valueSize = getStringBounds(g, value)

      // keep the first and last labels inside the axis bounds
      if (i == 0)
        intPos += if (isVertical) valueSize.height / 2 else valueSize.width / 2
      else if (i == maxLabelsCount)
        intPos -= if (isVertical) valueSize.height / 2 else valueSize.width / 2

      val paintMarksFun = paintMarksFun
      paintMarksFun(g, intPos, referenceHeight, value, valueSize)

      pos += increment
    }
  }

  /**
   * Vertical drawers subtract intPos from the bottom edge, so larger values appear higher.
   * Left-side ticks run inward from the right edge of the bounds.
   */
  override val paintTicksLeft: (Graphics2D, Int) -> Unit = { g, intPos ->
    g.drawLine(bounds.x + bounds.width,
               bounds.y + bounds.height - intPos,
               bounds.x + bounds.width - ChartStyle.instance.axisTickSize,
               bounds.y + bounds.height - intPos)
  }

  /**
   * Right-aligns the label just before the tick and text offset. Adding half the label height to
   * the baseline centres the text on the tick.
   */
  override val paintMarksLeft: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g: Graphics2D, intPos: Int, referenceHeight: Int, value: String, valueSize: Dimension ->
    g.drawString(value,
                 bounds.x + bounds.width - ChartStyle.instance.axisTickSize - ChartStyle.instance.axisTextOffset - valueSize.width,
                 bounds.y + bounds.height - intPos + valueSize.height / 2)
  }

  /**
   * Right-side ticks start at the left edge of the bounds and extend right by the tick size.
   */
  override val paintTicksRight: (Graphics2D, Int) -> Unit = { g, intPos ->
    g.drawLine(bounds.x,
               bounds.y + bounds.height - intPos,
               bounds.x + ChartStyle.instance.axisTickSize,
               bounds.y + bounds.height - intPos)
  }

  override val paintMarksRight: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g: Graphics2D, intPos: Int, referenceHeight: Int, value: String, valueSize: Dimension ->
    g.drawString(value,
                 bounds.x + ChartStyle.instance.axisTickSize + ChartStyle.instance.axisTextOffset,
                 bounds.y + bounds.height - intPos + valueSize.height / 2)
  }
  /**
   * Top-side ticks rise from the bottom edge of the bounds, and their labels are centred
   * horizontally on the tick above it.
   */
  override val paintTicksTop: (Graphics2D, Int) -> Unit = { g, intPos ->
    g.drawLine(intPos + bounds.x,
               bounds.y + bounds.height,
               intPos + bounds.x,
               bounds.y + bounds.height - ChartStyle.instance.axisTickSize)
  }

  override val paintMarksTop: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g: Graphics2D, intPos: Int, referenceHeight: Int, value: String, valueSize: Dimension ->
    g.drawString(value,
                 intPos + bounds.x - valueSize.width / 2,
                 bounds.y + bounds.height - ChartStyle.instance.axisTickSize - ChartStyle.instance.axisTextOffset)
  }

  override val paintTicksBottom: (Graphics2D, Int) -> Unit = { g, intPos ->
    g.drawLine(intPos + bounds.x,
               bounds.y,
               intPos + bounds.x,
               bounds.y + ChartStyle.instance.axisTickSize)
  }
  /**
   * drawString positions the baseline, so referenceHeight is added to place the whole label below
   * the tick and offset.
   */
  override val paintMarksBottom: (Graphics2D, Int, Int, String, Dimension) -> Unit = { g: Graphics2D, intPos: Int, referenceHeight: Int, value: String, valueSize: Dimension ->
    g.drawString(value,
                 intPos + bounds.x - valueSize.width / 2,
                 bounds.y + ChartStyle.instance.axisTickSize + ChartStyle.instance.axisTextOffset + referenceHeight)
  }
}
