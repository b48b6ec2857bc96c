/*
 * Base for a chart axis on one side of the chart: it holds the value range, the names of the
 * columns it serves and its tick and line styles, and it paints its line, ticks, marks and title
 * inside its bounds. Subclasses supply tick and mark painters for each side. init() copies the
 * pair for the current position into paintTicksFun and paintMarksFun, which stay no-ops until it
 * runs. Layout asks getMinimumSize for space, then assigns bounds, which the title shares; paint
 * then draws within them.
 */
package com.intellij.bigdatatools.visualization.charts.core.axes

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.titles.AxisTitle
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Dimension
import java.awt.Graphics2D
import java.awt.Rectangle

abstract class Axis : ChartComponent {

  enum class TicksStyle {
    OFF, AUTO, EVERY_VALUE
  }

  enum class LineStyle {
    OFF, ON
  }

  enum class ScaleType {
    LINEAR,
    LOG
  }

  constructor(position: Position, column: Column<*>, range: ClosedRange<Double>, title: AxisTitle? = null) : super(position) {
    this.title = title
    this.range = range
    // initialRange starts equal to range, so it still holds the starting value if range is
    // reassigned later.
    initialRange = range
    columnNames = arrayListOf(column.name)
  }

  constructor(position: Position, columns: Array<out Column<out Number>>, range: ClosedRange<Double>, title: AxisTitle? = null) : super(
    position) {
    this.title = title
    this.range = range
    initialRange = range
    // Column names keep first-seen order with duplicates dropped, so columns a, b, a give [a, b].
    columnNames = ArrayList(columns.size)
    columns.forEach {
      if (!columnNames.contains(it.name)) {
        columnNames.add(it.name)
      }
    }
  }

  val title: AxisTitle?
  var range: ClosedRange<Double>
  var initialRange: ClosedRange<Double>
  val columnNames: ArrayList<String>

  open val clipBounds: Boolean = false

  abstract val isCategories: Boolean

  var ticksStyle = TicksStyle.AUTO
  var lineStyle = LineStyle.ON

  var scaleType = ScaleType.LINEAR

  val isVertical: Boolean
    get() = position == Position.LEFT || position == Position.RIGHT

  val isHorizontal: Boolean
    get() = position == Position.TOP || position == Position.BOTTOM

  protected abstract val paintTicksLeft: (Graphics2D, Int) -> Unit
  protected abstract val paintMarksLeft: (Graphics2D, Int, Int, String, Dimension) -> Unit
  protected abstract val paintTicksRight: (Graphics2D, Int) -> Unit
  protected abstract val paintMarksRight: (Graphics2D, Int, Int, String, Dimension) -> Unit
  protected abstract val paintTicksTop: (Graphics2D, Int) -> Unit
  protected abstract val paintMarksTop: (Graphics2D, Int, Int, String, Dimension) -> Unit
  protected abstract val paintTicksBottom: (Graphics2D, Int) -> Unit
  protected abstract val paintMarksBottom: (Graphics2D, Int, Int, String, Dimension) -> Unit

  // No-op painters until init() selects the ones for the axis position
  protected var paintTicksFun = { g: Graphics2D, minRowHeight: Int -> }
  protected var paintMarksFun = { g: Graphics2D, ticksCount: Int, index: Int, textLabel: String, clipBounds: Dimension -> }

  /**
   * Also moves the title to the axis side. The subclass painter properties must be set before this
   * runs, since their current values are copied.
   */
  protected fun init() {
    title?.position = position

    when (position) {
      Position.LEFT -> {
        paintTicksFun = paintTicksLeft
        paintMarksFun = paintMarksLeft
      }

      Position.RIGHT -> {
        paintTicksFun = paintTicksRight
        paintMarksFun = paintMarksRight
      }

      Position.TOP -> {
        paintTicksFun = paintTicksTop
        paintMarksFun = paintMarksTop
      }

      Position.BOTTOM -> {
        paintTicksFun = paintTicksBottom
        paintMarksFun = paintMarksBottom
      }
    }
  }

  /**
   * Estimates label size from the range ends formatted to two decimals; for a range -1234.5..99.0
   * the longer "-1234.50" is measured, and on equal length the end string wins.
   */
  protected open fun getMaxLabelMetrics(g: Graphics2D): Dimension {
    val startString = String.format("%.2f", range.start)
    val endString = String.format("%.2f", range.endInclusive)
    val longestRangeString = if (startString.length > endString.length) startString else endString

    g.font = ChartStyle.instance.axisFont
    return getStringBounds(g, longestRangeString)
  }

  /**
   * A side axis needs only width and a top or bottom axis needs only height: tick size, text
   * offset, the label extent and the title extent are summed. The other dimension is 0, leaving it
   * to the layout.
   */
  override fun getMinimumSize(g: Graphics2D): Dimension {
    val lineMetrics = getMaxLabelMetrics(g)

    return if (position == Position.LEFT || position == Position.RIGHT)
      Dimension(
        ChartStyle.instance.axisTickSize + ChartStyle.instance.axisTextOffset + lineMetrics.width + (title?.getMinimumSize(g)?.width ?: 0), 0)
    else
      Dimension(0, ChartStyle.instance.axisTickSize + lineMetrics.height + (title?.getMinimumSize(g)?.height ?: 0) + ChartStyle.instance.axisTextOffset)
  }

  /**
   * The title gets the same rectangle as the axis.
   */
  override var bounds = Rectangle()
    set(value) {
      field = value
      title?.bounds = bounds
    }

  /**
   * The line is drawn on the edge facing the plot. Left and top axes subtract 1 because maxX and
   * maxY lie just outside the rectangle.
   */
  protected open fun paintLine(g: Graphics2D) {
    g.color = ChartStyle.instance.axisColor

    when (position) {
      Position.LEFT -> g.drawLine(bounds.maxX.toInt() - 1, bounds.y, bounds.maxX.toInt() - 1, bounds.maxY.toInt())
      Position.RIGHT -> g.drawLine(bounds.x, bounds.y, bounds.x, bounds.maxY.toInt())
      Position.TOP -> g.drawLine(bounds.x, bounds.maxY.toInt() - 1, bounds.maxX.toInt(), bounds.maxY.toInt() - 1)
      Position.BOTTOM -> g.drawLine(bounds.x, bounds.y, bounds.maxX.toInt(), bounds.y)
    }
  }

  protected abstract fun paintTicksAndMarks(g: Graphics2D)

  /**
   * Invisible axes draw nothing. The clip is set and restored only when clipBounds is true, so the
   * line, ticks and title are all drawn inside it.
   */
  override fun paint(g: Graphics2D) {
    if (!isVisible) return
    if (clipBounds)
      setClip(g)
    if (lineStyle == LineStyle.ON)
      paintLine(g)

    if (ticksStyle != TicksStyle.OFF)
      paintTicksAndMarks(g)

    title?.paint(g)

    if (clipBounds)
      restoreClip(g)
  }
}
