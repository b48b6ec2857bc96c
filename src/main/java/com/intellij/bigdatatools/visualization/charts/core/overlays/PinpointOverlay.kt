/*
 * Keeps the hover label and the row it belongs to for overlays tied to a data point, and paints
 * that label inside the overlay's bounds. Subclasses fill label and labelPointIndex from
 * mouseMoved; drawLabel flips the label to the opposite side when it overflows, then sets the
 * arrow side for the other axis.
 */
package com.intellij.bigdatatools.visualization.charts.core.overlays

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent.Position
import com.intellij.bigdatatools.visualization.charts.core.labels.Label
import com.intellij.bigdatatools.visualization.charts.core.labels.Label.ArrowPosition
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.event.MouseEvent

/**
 * Base class for all overlays grounded to data point
 */
abstract class PinpointOverlay : Overlay() {
  protected var label: Label? = null
  /**
   * -1 means no row is labelled; mouseMoved compares against it to skip relabelling the same row.
   */
  protected var labelPointIndex = -1
  var showPerpendiculars: Boolean = true

  override fun mouseDragged(e: MouseEvent) {
    if (!isMouseOver(e)) {
      label = null
      labelPointIndex = -1
      return
    }
    // Clearing the index forces mouseMoved to rebuild the label even over the same row.
    labelPointIndex = -1
    mouseMoved(e)
  }

  protected fun drawLabel(g: Graphics2D, label: Label?) {
    if (label != null) {
      // The label is updated with the graphics context before its bounds are read for the overflow
      // checks.
      label.update(g)
      val labelBounds: Rectangle = label.bounds
      when (label.position) {
        Position.RIGHT -> {
          if (labelBounds.x + labelBounds.width > bounds.x + bounds.width) {
            label.position = Position.LEFT
          }
          checkVerticalBounds(label)
        }
        Position.LEFT -> {
          if (labelBounds.x < bounds.x) {
            label.position = Position.RIGHT
          }
          checkVerticalBounds(label)
        }
        Position.TOP -> {
          if (labelBounds.y < bounds.y) {
            label.position = Position.BOTTOM
          }
          checkHorizontalBounds(label)
        }
        Position.BOTTOM -> {
          if (labelBounds.y + labelBounds.height > bounds.y + bounds.height) {
            label.position = Position.TOP
          }
          checkHorizontalBounds(label)
        }
        else -> {
        }
      }
      label.paint(g)
    }
  }

  /**
   * For top or bottom labels, a horizontal overflow moves the arrow to the side that overflows.
   */
  private fun checkHorizontalBounds(label: Label) {
    val labelBounds: Rectangle = label.bounds
    if (labelBounds.x < bounds.x) label.arrowPosition = ArrowPosition.LEFT else if (labelBounds.x + labelBounds.width > bounds.x + bounds.width) label.arrowPosition =
      ArrowPosition.RIGHT
  }

  /**
   * For left or right labels, a vertical overflow moves the arrow to the top or bottom side that
   * overflows.
   */
  private fun checkVerticalBounds(label: Label) {
    val labelBounds: Rectangle = label.bounds
    if (labelBounds.y < bounds.y) label.arrowPosition = ArrowPosition.TOP else if (labelBounds.y + labelBounds.height > bounds.y + bounds.height) label.arrowPosition =
      ArrowPosition.BOTTOM
  }
}
