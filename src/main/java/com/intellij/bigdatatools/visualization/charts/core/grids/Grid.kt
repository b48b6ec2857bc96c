/*
 * Paints dashed, evenly spaced grid lines within the component's bounds. Assigning axes recomputes
 * style, which decides whether horizontal lines, vertical lines, both or neither are drawn. On
 * each paint, the line counts are refreshed from the matching axes' maxLabelsCount before drawing.
 */
package com.intellij.bigdatatools.visualization.charts.core.grids

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.axes.NumericAxis
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import java.awt.BasicStroke
import java.awt.Graphics2D

class Grid : ChartComponent() {
  enum class Style {
    EMPTY, HORIZONTAL, VERTICAL, BIDIRECTIONAL
  }

  var style: Style = Style.EMPTY

  var horizontalLinesCount: Int = 1
  var verticalLinesCount: Int = 1

  /**
   * Each assignment recomputes style from the new list.
   */
  var axes: List<Axis> = listOf() // EMPTY BY DEFAULT
    set(value) {
      field = value
      updateStyle()
    }

  // Lines along a direction are drawn only for a single, non-categorical axis in that direction
  private fun updateStyle() {
    // Example: one horizontal non-categorical axis plus two vertical axes shows vertical lines
    // only, giving VERTICAL.
    val showVerticalLines =
      axes.firstOrNull { it.isHorizontal && it.isCategories } == null && axes.count { it.isHorizontal } == 1
    val showHorizontalLines =
      axes.firstOrNull { it.isVertical && it.isCategories } == null && axes.count { it.isVertical } == 1

    style =
      if (showHorizontalLines && showVerticalLines) Style.BIDIRECTIONAL
      else if (showHorizontalLines) Style.HORIZONTAL
      else if (showVerticalLines) Style.VERTICAL
      else Style.EMPTY
  }

  private fun updateLinesCount() {
    if (style == Style.BIDIRECTIONAL || style == Style.VERTICAL) {
      verticalLinesCount = (axes.firstOrNull { it.isHorizontal } as NumericAxis).maxLabelsCount
    }
    if (style == Style.BIDIRECTIONAL || style == Style.HORIZONTAL) {
      horizontalLinesCount = (axes.firstOrNull { it.isVertical } as NumericAxis).maxLabelsCount
    }
  }

  override fun paint(g: Graphics2D) {
    if (!isVisible || style == Style.EMPTY) return

    // Counts are refreshed on every paint, so a changed maxLabelsCount applies on the next paint.
    updateLinesCount()

    // Drawing on a copy keeps the translation, colour and stroke out of the caller's Graphics2D.
    val g2d = g.create() as Graphics2D
    g2d.translate(bounds.x, bounds.y)
    g2d.color = ChartStyle.instance.gridColor
    // One-pixel line, with the single dash length used for both the drawn and blank segments.
    val dashed = BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, floatArrayOf(9f), 0f)
    g2d.stroke = dashed

    if (style == Style.HORIZONTAL || style == Style.BIDIRECTIONAL) {
      val delta = bounds.height.toDouble() / horizontalLinesCount
      // The inclusive range draws count + 1 lines, covering both edges: height 100 with count 4
      // gives 0, 25, 50, 75, 100.
      for (i in 0..horizontalLinesCount) {
        val x = (i * delta).toInt()
        g2d.drawLine(0, x, bounds.width, x)
      }
    }

    if (style == Style.VERTICAL || style == Style.BIDIRECTIONAL) {
      val delta = bounds.width.toDouble() / verticalLinesCount
      for (i in 0..verticalLinesCount) {
        val y = (i * delta).toInt()
        g2d.drawLine(y, 0, y, bounds.height)
      }
    }

    g2d.dispose()
  }
}
