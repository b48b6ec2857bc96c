/*
 * register installs one toolkit-wide mouse listener for a single frame, and unregister removes it
 * and resets the cursor. The handlers share state in a fixed order: a move sets the cursor from
 * the edges under the pointer, and a press on an edge saves the pointer position and the frame
 * bounds. Each drag rebuilds the bounds from those saved values plus the snapped offset, and a
 * release ends the drag.
 */
package com.intellij.headerless

import java.awt.AWTEvent
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle
import java.awt.Toolkit
import java.awt.event.AWTEventListener
import java.awt.event.MouseEvent
import javax.swing.JFrame
import javax.swing.SwingUtilities
import kotlin.math.max
import kotlin.math.min

/**
 * Resizes an undecorated frame by dragging its edges and corners; each drag moves an edge in steps
 * of the snap size. Mouse events are watched toolkit-wide, since the frame's children get them first.
 */
class ComponentResizer : AWTEventListener {
  /**
   * Width in pixels of the band along each side where the pointer counts as being on that edge.
   */
  private val border = 5
  /**
   * With the default 1x1, snap returns the offset unchanged, so there is no snapping.
   */
  private var snapSize = Dimension(1, 1)
  private var frame: JFrame? = null
  /**
   * Bit set of NORTH, WEST, SOUTH and EAST; 0 means the pointer is on no edge.
   */
  private var direction = 0
  /**
   * Stays null unless a press landed on an edge, so drags that start inside the frame resize
   * nothing.
   */
  private var pressedAt: Point? = null
  /**
   * Each drag starts again from these bounds, not the current ones, so rounding by snap does not
   * build up over many drag events.
   */
  private var pressedBounds = Rectangle()

  fun register(frame: JFrame) {
    // Unregistering first prevents the listener from being added twice and releases any frame
    // registered earlier.
    unregister()
    this.frame = frame
    Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK or AWTEvent.MOUSE_MOTION_EVENT_MASK)
  }

  fun unregister() {
    Toolkit.getDefaultToolkit().removeAWTEventListener(this)
    frame?.cursor = Cursor.getDefaultCursor()
    frame = null
    pressedAt = null
  }

  fun setSnapSize(snapSize: Dimension) {
    this.snapSize = snapSize
  }

  override fun eventDispatched(event: AWTEvent) {
    val e = event as? MouseEvent ?: return
    val frame = frame ?: return
    // Ignores events from other windows; events from child components count when the frame is
    // their window.
    if (e.component !== frame && SwingUtilities.getWindowAncestor(e.component) !== frame) return
    when (e.id) {
      MouseEvent.MOUSE_MOVED -> {
        direction = edgesAt(frame, e)
        // An edge set with no entry in CURSORS, such as 0, falls back to the default cursor.
        frame.cursor = Cursor.getPredefinedCursor(CURSORS[direction] ?: Cursor.DEFAULT_CURSOR)
      }
      MouseEvent.MOUSE_PRESSED -> {
        direction = edgesAt(frame, e)
        if (direction != 0) {
          pressedAt = e.locationOnScreen
          pressedBounds = frame.bounds
        }
      }
      MouseEvent.MOUSE_RELEASED -> pressedAt = null
      MouseEvent.MOUSE_DRAGGED -> resize(frame, pressedAt ?: return, e.locationOnScreen)
    }
  }

  private fun edgesAt(frame: JFrame, e: MouseEvent): Int {
    // Converts the point to frame coordinates, because the event's own point is relative to the
    // child component that got it.
    val p = SwingUtilities.convertPoint(e.component, e.point, frame)
    var edges = 0
    if (p.x < border) edges = edges or WEST
    // For a frame 800 wide, x from 795 to 799 is on the east edge.
    if (p.x >= frame.width - border) edges = edges or EAST
    if (p.y < border) edges = edges or NORTH
    if (p.y >= frame.height - border) edges = edges or SOUTH
    return edges
  }

  private fun resize(frame: JFrame, start: Point, now: Point) {
    val dx = snap(now.x - start.x, snapSize.width)
    val dy = snap(now.y - start.y, snapSize.height)
    val minSize = frame.minimumSize
    val b = Rectangle(pressedBounds)
    // The offset is capped at width minus minimum width, so the right edge stays put at the limit.
    // For example, width 300, minimum 200 and dx 150 give x + 100 and width 200.
    if (direction and WEST != 0) min(dx, b.width - minSize.width).let { b.x += it; b.width -= it }
    if (direction and EAST != 0) b.width = max(b.width + dx, minSize.width)
    if (direction and NORTH != 0) min(dy, b.height - minSize.height).let { b.y += it; b.height -= it }
    if (direction and SOUTH != 0) b.height = max(b.height + dy, minSize.height)
    frame.bounds = b
    frame.validate()
  }

  /**
   * Integer division truncates toward zero, so with step 5 an offset of 7 becomes 5 and -7 becomes
   * -5.
   */
  private fun snap(delta: Int, step: Int) = if (step <= 1) delta else delta / step * step

  private companion object {
    /**
     * Single bits combine with or into corners; CURSORS maps the four sides and four corners to
     * resize cursors.
     */
    const val NORTH = 1
    const val WEST = 2
    const val SOUTH = 4
    const val EAST = 8
    val CURSORS = mapOf(
      NORTH to Cursor.N_RESIZE_CURSOR, WEST to Cursor.W_RESIZE_CURSOR,
      SOUTH to Cursor.S_RESIZE_CURSOR, EAST to Cursor.E_RESIZE_CURSOR,
      NORTH or WEST to Cursor.NW_RESIZE_CURSOR, NORTH or EAST to Cursor.NE_RESIZE_CURSOR,
      SOUTH or WEST to Cursor.SW_RESIZE_CURSOR, SOUTH or EAST to Cursor.SE_RESIZE_CURSOR)
  }
}
