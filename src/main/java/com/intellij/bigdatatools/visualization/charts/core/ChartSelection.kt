/*
 * Tracks a rubber-band rectangle for a Shift-drag. mousePressed stores the start point only when
 * Shift is held, mouseDragged moves the end point and mouseReleased clears both. paint draws the
 * rectangle between the two points, and draws nothing while no start point is stored.
 */
package com.intellij.bigdatatools.visualization.charts.core

import java.awt.Color
import java.awt.Graphics2D
import java.awt.Point
import java.awt.event.MouseEvent

class ChartSelection {
  private var mousePressedPos: Point? = null
  private var mouseCurrentPos: Point? = null

  val active: Boolean
    get() = mousePressedPos != null

  fun mousePressed(e: MouseEvent) {
    if (!e.isShiftDown)
      return

    mousePressedPos = e.point
    mouseCurrentPos = e.point
  }

  fun mouseReleased() {
    mousePressedPos = null
    mouseCurrentPos = null
  }

  /**
   * Runs even when no selection was started, but paint draws nothing without a start point.
   */
  fun mouseDragged(e: MouseEvent) {
    mouseCurrentPos = e.point
  }

  fun paint(g: Graphics2D) {
    // Local copies let the null check smart-cast the mutable properties.
    val mousePressedPos = mousePressedPos
    val mouseCurrentPos = mouseCurrentPos
    if (mousePressedPos != null && mouseCurrentPos != null) {
      val x1: Int
      val length: Int
      // Orders the corners so fillRect gets a non-negative size: a press at x 50 and a drag to x
      // 20 give x1 20 and length 30.
      if (mousePressedPos.x > mouseCurrentPos.x) {
        x1 = mouseCurrentPos.x
        length = mousePressedPos.x - mouseCurrentPos.x
      }
      else {
        x1 = mousePressedPos.x
        length = mouseCurrentPos.x - mousePressedPos.x
      }

      val y1: Int
      val height: Int
      if (mousePressedPos.y > mouseCurrentPos.y) {
        y1 = mouseCurrentPos.y
        height = mousePressedPos.y - mouseCurrentPos.y
      }
      else {
        y1 = mousePressedPos.y
        height = mouseCurrentPos.y - mousePressedPos.y
      }

      // A faint translucent fill, then a stronger outline over it.
      g.color = Color(128, 128, 128, 30)
      g.fillRect(x1, y1, length, height)

      g.color = Color(128, 128, 128, 120)
      g.drawRect(x1, y1, length, height)
    }
  }
}
