/*
 * Paints one bar per category index for several numeric value columns. Bars sit side by side
 * (GROUPED) or stacked, and are laid out horizontally (ROWS) or vertically (COLUMNS). Both
 * painters visit only the category indexes inside the categories axis range and split each
 * category slot into an 80% band with 10% margins. They measure bars from the pixel position of
 * value zero, colouring column j with colors[j].
 */
package com.intellij.bigdatatools.visualization.charts.core.series

import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import java.awt.Color
import java.awt.Graphics2D
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class BarSeries(name: String,
                private val categoriesColumn: Column<*>,
                private val valuesColumns: Array<out Column<out Number>>,
                private val categoriesAxis: Axis,
                private val yAxis: Axis,
                var type: Type = Type.GROUPED,
                var orientation: Orientation = Orientation.ROWS
) : DataSeries(name) {
  override var color: Color = Color(124, 181, 236)
    set(value) {
      field = value
      updateColors()
    }

  /**
   * Builds one colour per value column: the first is color, and each next one is darker than the
   * one before.
   */
  private fun updateColors() {
    val colorsList = ArrayList<Color>(valuesColumns.size)
    colorsList.add(color)
    for (i in 1 until valuesColumns.size) {
      colorsList.add(colorsList[i - 1].darker())
    }
    colors = colorsList.toTypedArray()
  }

  private lateinit var colors: Array<Color>

  /**
   * The initializer of color sets the backing field without calling its setter, so colors must be
   * filled here before any paint.
   */
  init {
    updateColors()
  }


  private fun paintRows(g: Graphics2D) {

    val categoriesScale = bounds.height / (categoriesAxis.range.endInclusive.toDouble() - categoriesAxis.range.start.toDouble())
    val valuesScale = bounds.width / (yAxis.range.endInclusive.toDouble() - yAxis.range.start.toDouble())
    // This is the pixel offset of the value axis start, and bars begin at bounds.x - axisShift,
    // where value 0 lies. For example, a range of -10..10 over a width of 200 gives valuesScale
    // 10, axisShift -100 and zero at bounds.x + 100.
    val axisShift = (yAxis.range.start.toDouble() * valuesScale).toInt()

    // Visits only category indexes that are both in the column and inside the visible axis range,
    // clamped at 0 below and at the column size above.
    for (i in max(0, categoriesAxis.range.start.toDouble().toInt()) until min(categoriesColumn.size, ceil(categoriesAxis.range.endInclusive.toDouble()).toInt())) {

      val rowEndPos = (bounds.y + bounds.height + (categoriesAxis.range.start.toDouble() - i) * categoriesScale).toInt()
      var rowPos = rowEndPos - categoriesScale.toInt()
      var categoryHeight = rowEndPos - rowPos
      categoryHeight = max(categoryHeight, 1)
      // With a 50 px slot and two value columns, each bar is 20 px high and bars are 20 px apart.
      // The band starts 5 px into the slot and is 40 px high. The max keeps every bar at least 1
      // px high.
      val barHeight = max((categoryHeight * 0.8 / valuesColumns.size).toInt(), 1)
      val barShift = (categoryHeight * 0.8 / valuesColumns.size).toInt()
      rowPos += if (categoryHeight == 1) 0 else (categoryHeight * 0.1).toInt()
      categoryHeight = if (categoryHeight == 1) 1 else (categoryHeight * 0.8).toInt()
      if (type == Type.GROUPED) {
        for ((j, yData) in valuesColumns.withIndex()) {
          g.color = colors[j]
          var barWidth = (yData.getDouble(i) * valuesScale).toInt()
          var barShiftX = 0
          // A negative value draws leftward from zero: value -3 at scale 10 gives a width of 30,
          // starting 30 px left of the zero position.
          if (barWidth < 0) {
            barShiftX = -barWidth
            barWidth = -barWidth
          }

          g.fillRect(bounds.x - barShiftX - axisShift, rowPos, barWidth, barHeight)
          rowPos += barShift
        }
      }
      else {
        // These are running offsets from zero for positive and negative parts. Every stacked bar
        // uses the whole 80% band, and a zero value takes the negative branch with no width.
        var positivePos = 0
        var negativePos = 0
        for ((j, yData) in valuesColumns.withIndex()) {
          g.color = colors[j]
          val barWidth = (yData.getDouble(i) * valuesScale).toInt()
          var barShiftX = 0
          val newPos: Int
          if (barWidth > 0) {
            newPos = positivePos
            positivePos += barWidth
          }
          else {
            barShiftX = -barWidth
            newPos = negativePos
            negativePos += barWidth
          }
          g.fillRect(bounds.x + newPos - barShiftX - axisShift, rowPos, abs(barWidth), categoryHeight)
        }
      }
    }

  }

  private fun paintColumns(g: Graphics2D) {
    val rowScale = bounds.width / (categoriesAxis.range.endInclusive.toDouble() - categoriesAxis.range.start.toDouble())
    val columnScale = bounds.height / (yAxis.range.endInclusive.toDouble() - yAxis.range.start.toDouble())

    for (i in max(0, categoriesAxis.range.start.toDouble().toInt()) until min(categoriesColumn.size, ceil(categoriesAxis.range.endInclusive.toDouble()).toInt())) {

      var rowPos = (bounds.x + (-categoriesAxis.range.start.toDouble() + i) * rowScale).toInt()
      var rowWidth = (rowPos + rowScale.toInt()) - rowPos

      rowWidth = max(rowWidth, 1)
      val columnWidth = max((rowWidth * 0.8 / valuesColumns.size).toInt(), 1)
      val columnShift = (rowWidth * 0.8 / valuesColumns.size).toInt()
      rowPos += if (rowWidth == 1) 0 else (rowWidth * 0.1).toInt()
      rowWidth = if (rowWidth == 1) 1 else (rowWidth * 0.8).toInt()
      val axisShift = (yAxis.range.start.toDouble() * columnScale).toInt()

      if (type == Type.GROUPED) {
        for ((j, yData) in valuesColumns.withIndex()) {
          g.color = colors[j]
          var columnHeight = (yData.getDouble(i) * columnScale).toInt()
          var columnShiftY = 0
          // A positive height moves the top up by that height so the bar rises from the zero line.
          // A negative one starts at the zero line and extends downward.
          if (columnHeight < 0) columnHeight = -columnHeight
          else columnShiftY = columnHeight

          g.fillRect(rowPos, bounds.y + bounds.height - columnShiftY + axisShift, columnWidth, columnHeight)
          rowPos += columnShift
        }
      }
      else {
        var positivePos = 0
        var negativePos = 0
        for ((j, yData) in valuesColumns.withIndex()) {
          g.color = colors[j]
          val columnHeight = (yData.getDouble(i) * columnScale).toInt()
          val newPos: Int
          val newHeight: Int
          if (columnHeight > 0) {
            newPos = positivePos
            newHeight = columnHeight
            positivePos += columnHeight
          }
          else {
            newPos = negativePos
            newHeight = 0
            negativePos += columnHeight
          }
          g.fillRect(rowPos, bounds.y + bounds.height - newHeight - newPos + axisShift, rowWidth, abs(columnHeight))
        }
      }
    }
  }

  override fun paint(g: Graphics2D) {
    if (!isVisible) return
    setClip(g)
    if (orientation == Orientation.ROWS)
      paintRows(g)
    else
      paintColumns(g)
    restoreClip(g)
  }

  enum class Type {
    GROUPED, STACKED
  }

  enum class Orientation {
    ROWS, COLUMNS
  }
}
