/*
 * Lets the user drag a component's bottom edge to change its height. It registers itself as mouse
 * and motion listener on construction. Near the bottom edge it shows a north-resize cursor, and a
 * press there starts a drag. Each drag step changes the height by the vertical screen delta,
 * calling onResized just before setSize, and releasing the mouse ends the drag.
 */
package com.intellij.bigdatatools.visualization.inlays

import com.intellij.ui.scale.JBUIScale

import java.awt.Component
import java.awt.Cursor
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

open class InlayResizeController(protected val component: Component) : MouseAdapter() {
  private var prevPoint: Point? = null
  private var scaleMode: ScaleMode = ScaleMode.NONE
  var onResized: (() -> Unit)? = null

  init {
    install()
  }

  fun install() {
    component.addMouseMotionListener(this)
    component.addMouseListener(this)
  }

  open fun isOverDragArea(point: Point): Boolean {
    // True when the point is within tolerance above a bottom band borderOffset high; at height 200
    // and unscaled tolerance 5 that means y > 180.
    return point.y > (component.height - borderOffset) - tolerance
  }

  fun uninstall() {
    component.removeMouseMotionListener(this)
    component.removeMouseListener(this)
  }

  private fun setCursor(cursor: Cursor) {
    if (component.cursor != cursor) {
      component.cursor = cursor
    }
  }

  override fun mouseReleased(e: MouseEvent?) {
    prevPoint = null
    scaleMode = ScaleMode.NONE
  }

  override fun mousePressed(e: MouseEvent) {
    val point = e.point

    if (isOverDragArea(point)) {
      scaleMode = ScaleMode.N
      // Screen coordinates keep deltas correct while the component resizes under the pointer.
      prevPoint = e.locationOnScreen
      return
    }
  }

  override fun mouseDragged(e: MouseEvent) {
    if (prevPoint == null)
      return

    if (scaleMode === ScaleMode.N) {
      val dy = e.locationOnScreen.y - prevPoint!!.y

      // Growing is always allowed, but shrinking must keep height at least minimumSize: at height
      // 100 with minimum 80, dy -30 is ignored.
      if (dy != 0 && (dy > 0 || component.height + dy >= component.minimumSize.height)) {
        onResized?.invoke()
        component.setSize(component.width, component.height + dy)
      }
    }
    prevPoint = e.locationOnScreen
  }

  override fun mouseMoved(e: MouseEvent) {
    // The cursor is left unchanged during a drag, so it keeps showing resize.
    if (scaleMode != ScaleMode.NONE) return

    val point = e.point
    val cursor = if (isOverDragArea(point)) nResizeCursor else defaultCursor
    setCursor(cursor)
  }

  private enum class ScaleMode {
    NONE, N
  }

  override fun mouseExited(e: MouseEvent) {
    if (scaleMode == ScaleMode.NONE) {
      setCursor(defaultCursor)
    }
  }

  companion object {
    @JvmStatic
    protected val tolerance = JBUIScale.scale(5)

    @JvmStatic
    protected val borderOffset = 15

    @JvmStatic
    protected val nResizeCursor: Cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR)

    @JvmStatic
    protected val defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)
  }
}
