/*
 * Draws a chart callout: a filled rounded box holding one or more lines of text, with a triangular
 * pointer aimed at `point`. Layout is lazy: setting `position` or `arrowPosition` sets `dirty`,
 * and `update` then measures the text with the label font, places `bounds` relative to `point`,
 * and derives the box rectangle and triangle vertices from those bounds. `paint` calls `update`
 * first, so the lateinit `labelRect` is assigned before it is read. Text is then drawn line by
 * line inside the padded box.
 */
package com.intellij.bigdatatools.visualization.charts.core.labels

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import java.awt.Graphics2D
import java.awt.Point
import java.awt.Rectangle
import kotlin.math.max

class Label(text: String) : ChartComponent() {

  /**
   * Where the pointer sits along the box's edge. For LEFT/RIGHT labels only TOP and BOTTOM differ
   * from the centred case, and for TOP/BOTTOM labels only LEFT and RIGHT do.
   */
  enum class ArrowPosition {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    CENTER
  }

  var arrowPosition: ArrowPosition = ArrowPosition.CENTER
    set(value) {
      field = value
      dirty = true
    }

  /**
   * Side of `point` the box is placed on: LEFT puts the box left of the point, with the pointer on
   * the box's right edge.
   */
  override var position: Position = Position.LEFT
    set(value) {
      field = value
      dirty = true
    }

  /**
   * Vertex coordinates handed to fillPolygon. They are rewritten on every layout pass.
   */
  private var triangleX: IntArray = IntArray(3)
  private var triangleY: IntArray = IntArray(3)

  var point: Point = Point()

  /**
   * Splitting on "\n" always yields at least one line, so empty text still gets one line's height,
   * and a trailing newline adds an empty line.
   */
  private val textLines: List<String> = text.split("\n")

  private var dirty = true

  /**
   * Assigned only in updateBackgroundAndTriangle; reading it before the first `update` throws.
   */
  private lateinit var labelRect: Rectangle

  private fun updateBounds(g: Graphics2D) {
    g.font = ChartStyle.instance.labelFont
    var textWidth = 0
    var textHeight = 0
    for (line in textLines) {
      val stringBounds = getStringBounds(g, line)
      textWidth = max(textWidth, stringBounds.width)
      textHeight += stringBounds.height
    }

    val blockWidth: Int
    val blockHeight: Int
    // Side labels reserve pointer room in the width; top and bottom labels reserve it in the
    // height.
    if (position == Position.LEFT || position == Position.RIGHT) {
      blockWidth = textWidth + 2 * ChartStyle.instance.labelOffset + ChartStyle.instance.labelTriangleWidth
      blockHeight = textHeight + 2 * ChartStyle.instance.labelOffset + (textLines.size - 1) * ChartStyle.instance.labelTextOffset
    }
    else {
      blockWidth = textWidth + 2 * ChartStyle.instance.labelOffset
      blockHeight = textHeight + 2 * ChartStyle.instance.labelOffset + (textLines.size - 1) * ChartStyle.instance.labelTextOffset +
                    ChartStyle.instance.labelTriangleHeight
    }

    // The arrow choice decides which box edge lines up with `point`. TOP aligns the box's top with
    // point.y, so the pointer ends up at the upper end.
    val rectangle = when (position) {
      Position.LEFT -> {
        when (arrowPosition) {
          ArrowPosition.TOP -> {
            Rectangle(point.x - blockWidth, point.y, blockWidth, blockHeight)
          }
          ArrowPosition.BOTTOM -> {
            Rectangle(point.x - blockWidth, point.y - blockHeight, blockWidth, blockHeight)
          }
          else -> {
            Rectangle(point.x - blockWidth, point.y - blockHeight / 2, blockWidth, blockHeight)
          }
        }
      }
      Position.RIGHT -> {
        when (arrowPosition) {
          ArrowPosition.TOP -> {
            Rectangle(point.x, point.y, blockWidth, blockHeight)
          }
          ArrowPosition.BOTTOM -> {
            Rectangle(point.x, point.y - blockHeight, blockWidth, blockHeight)
          }
          else -> {
            Rectangle(point.x, point.y - blockHeight / 2, blockWidth, blockHeight)
          }
        }
      }
      Position.TOP -> {
        when (arrowPosition) {
          ArrowPosition.LEFT -> {
            Rectangle(point.x, point.y - blockHeight, blockWidth, blockHeight)
          }
          ArrowPosition.RIGHT -> {
            Rectangle(point.x - blockWidth, point.y - blockHeight, blockWidth, blockHeight)
          }
          else -> {
            Rectangle(point.x - blockWidth / 2, point.y - blockHeight, blockWidth, blockHeight)
          }
        }
      }
      Position.BOTTOM -> {
        when (arrowPosition) {
          ArrowPosition.LEFT -> {
            Rectangle(point.x, point.y, blockWidth, blockHeight)
          }
          ArrowPosition.RIGHT -> {
            Rectangle(point.x - blockWidth, point.y, blockWidth, blockHeight)
          }
          else -> {
            Rectangle(point.x - blockWidth / 2, point.y, blockWidth, blockHeight)
          }
        }
      }
    }
    bounds = rectangle

  }

  /**
   * Reads `bounds`, so it must run after updateBounds in the same pass.
   */
  private fun updateBackgroundAndTriangle() {

    // Horizontal pointer placement for TOP/BOTTOM labels. The centred case spans
    // labelTriangleWidth around the middle: for x 0 and width 74 with width 6 this gives 34, 37,
    // 40.
    fun updateTriangleX() {
      when (arrowPosition) {
        ArrowPosition.LEFT -> {
          triangleX[0] = bounds.x
          triangleX[1] = triangleX[0]
          triangleX[2] = bounds.x + ChartStyle.instance.labelTriangleWidth
        }
        ArrowPosition.RIGHT -> {
          triangleX[0] = bounds.x + bounds.width
          triangleX[1] = triangleX[0]
          triangleX[2] = bounds.x + bounds.width - ChartStyle.instance.labelTriangleWidth
        }
        else -> {
          triangleX[0] = bounds.x + (bounds.width - ChartStyle.instance.labelTriangleWidth) / 2
          triangleX[1] = bounds.x + (bounds.width) / 2
          triangleX[2] = bounds.x + (bounds.width + ChartStyle.instance.labelTriangleWidth) / 2
        }
      }
    }

    // Vertical pointer placement for LEFT/RIGHT labels. The centred case is a base
    // labelTriangleWidth tall around mid-height.
    fun updateTriangleY() {
      when (arrowPosition) {
        ArrowPosition.TOP -> {
          triangleY[0] = bounds.y
          triangleY[1] = bounds.y + ChartStyle.instance.labelTriangleHeight
          triangleY[2] = triangleY[0]
        }
        ArrowPosition.BOTTOM -> {
          triangleY[0] = bounds.y + bounds.height
          triangleY[1] = triangleY[0] - ChartStyle.instance.labelTriangleHeight
          triangleY[2] = triangleY[0]
        }
        else -> {
          val yShift = bounds.y + bounds.height / 2
          triangleY[0] = yShift + ChartStyle.instance.labelTriangleWidth / 2
          triangleY[1] = yShift - ChartStyle.instance.labelTriangleWidth / 2
          triangleY[2] = yShift
        }
      }
    }

    when (position) {
      Position.LEFT -> {
        // The box loses a strip of labelTriangleHeight on its right. The pointer fills that strip,
        // with its tip at the right edge of `bounds`.
        labelRect = Rectangle(bounds.x, bounds.y, bounds.width - ChartStyle.instance.labelTriangleHeight, bounds.height)
        triangleX[0] = bounds.x + bounds.width - ChartStyle.instance.labelTriangleHeight
        triangleX[1] = triangleX[0]
        triangleX[2] = bounds.x + bounds.width
        updateTriangleY()
      }
      Position.RIGHT -> {
        labelRect =
          Rectangle(bounds.x + ChartStyle.instance.labelTriangleHeight, bounds.y, bounds.width - ChartStyle.instance.labelTriangleHeight,
                    bounds.height)
        triangleX[0] = bounds.x + ChartStyle.instance.labelTriangleHeight
        triangleX[1] = triangleX[0]
        triangleX[2] = bounds.x
        updateTriangleY()
      }
      Position.TOP -> {
        labelRect = Rectangle(bounds.x, bounds.y, bounds.width, bounds.height - ChartStyle.instance.labelTriangleHeight)
        updateTriangleX()
        triangleY[0] = bounds.y + bounds.height - ChartStyle.instance.labelTriangleHeight
        triangleY[2] = triangleY[0]
        triangleY[1] = bounds.y + bounds.height
      }
      Position.BOTTOM -> {
        labelRect =
          Rectangle(bounds.x, bounds.y + ChartStyle.instance.labelTriangleHeight, bounds.width,
                    bounds.height - ChartStyle.instance.labelTriangleHeight)
        updateTriangleX()
        triangleY[0] = bounds.y + ChartStyle.instance.labelTriangleHeight
        triangleY[1] = bounds.y
        triangleY[2] = triangleY[0]
      }
    }

  }

  /**
   * Needs a Graphics2D because sizes come from font metrics. When nothing is dirty, the cached
   * layout is reused.
   */
  fun update(g: Graphics2D) {
    if (dirty) {
      updateBounds(g)
      updateBackgroundAndTriangle()
      dirty = false
    }
  }

  override fun paint(g: Graphics2D) {
    update(g)
    g.color = ChartStyle.instance.labelColor
    // The corners are rounded with a 10-pixel arc; the pointer is filled in the same colour so the
    // two read as one shape.
    g.fillRoundRect(labelRect.x, labelRect.y, labelRect.width, labelRect.height, 10, 10)
    g.fillPolygon(triangleX, triangleY, 3)

    g.font = ChartStyle.instance.labelFont
    g.color = ChartStyle.instance.labelFontColor
    // Text starts inside the padding. BOTTOM and RIGHT labels shift past the pointer strip, which
    // lies on the top or left side of the box.
    var yPos = bounds.y + ChartStyle.instance.labelOffset
    if (position == Position.BOTTOM) {
      yPos += ChartStyle.instance.labelTriangleHeight
    }
    var xPos = bounds.x + ChartStyle.instance.labelOffset
    if (position == Position.RIGHT) {
      xPos += ChartStyle.instance.labelTriangleWidth
    }
    for (line in textLines) {
      val stringBounds = getStringBounds(g, line)
      // The line's measured height is added before drawing, and the gap is added after it, so
      // consecutive lines are separated by labelTextOffset.
      yPos += stringBounds.height
      g.drawString(line, xPos, yPos)
      yPos += ChartStyle.instance.labelTextOffset
    }
  }
}
