/*
 * Shows a chart as a Swing panel. Axes, title and legend are laid out around a central plotting
 * rectangle, and mouse drags, wheel turns and macOS trackpad gestures pan or zoom the axis ranges.
 * Two flags decide how much work a paint does: dirtyLayout makes resize recompute the center
 * rectangle and every component's bounds, and dirtyView makes the cached off-screen image be
 * redrawn. Overlays and the selection are drawn straight onto the screen graphics on every paint,
 * on top of the cached image. Methods that change the component lists set dirtyLayout, and methods
 * that change axis ranges set dirtyView.
 */
package com.intellij.bigdatatools.visualization.charts.core

import com.apple.eawt.event.GestureAdapter
import com.apple.eawt.event.GesturePhaseEvent
import com.apple.eawt.event.GestureUtilities
import com.apple.eawt.event.MagnificationEvent
import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.grids.Grid
import com.intellij.bigdatatools.visualization.charts.core.legends.Legend
import com.intellij.bigdatatools.visualization.charts.core.overlays.Overlay
import com.intellij.bigdatatools.visualization.charts.core.series.DataSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.titles.ChartTitle
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.ui.UIUtil
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.MouseInfo
import java.awt.Point
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener
import java.awt.event.MouseWheelEvent
import java.awt.event.MouseWheelListener
import java.awt.image.BufferedImage
import java.util.Collections
import javax.swing.JPanel
import javax.swing.SwingUtilities
import kotlin.math.abs
import kotlin.math.sign

class Chart : JPanel(), MouseListener, MouseWheelListener, MouseMotionListener {
  private var mousePressedPos: Point? = null
  private var mousePressedAxis: Axis? = null
  private val selection = ChartSelection()

  /**
   * Set and cleared by the gesture listener registered in init. While true, wheel events pan
   * instead of zoom.
   */
  private var gestureStarted = false

  var axesSettings: AxesSettings = AxesSettings()
  /**
   * Pointer position, in this panel's coordinates, where the last trackpad gesture ended. The next
   * zoom-capable wheel event that lands 5 px or more away from it clears it.
   */
  var skipWheelEventPoint: Point? = null

  /**
   * Forces the cached image to be redrawn on the next paint without redoing the layout. It does
   * not call repaint itself.
   */
  fun setDirty() {
    dirtyView = true
  }

  /**
   * The selection sees the press first. Only if it did not become active are the press point and
   * the axis under it recorded. A recorded axis makes later pans move just that axis.
   */
  override fun mousePressed(e: MouseEvent) {
    selection.mousePressed(e)
    if (!selection.active) {
      mousePressedPos = e.point
      mousePressedAxis = axisList.firstOrNull { it.bounds.contains(e.point) }
    }
  }

  override fun mouseReleased(e: MouseEvent) {
    if (selection.active) {
      selection.mouseReleased()
      repaint()
    }
    mousePressedPos = null
    mousePressedAxis = null
  }

  override fun mouseEntered(e: MouseEvent) {

  }

  override fun mouseClicked(e: MouseEvent) {

  }

  override fun mouseExited(e: MouseEvent) {

  }

  private fun zoom(axis: Axis, point: Point, amountToZoom: Double) {
    // The step is always 10% of the current span. Only the sign of amountToZoom matters, so a
    // wheel rotation of 3 zooms as much as 1. A positive value widens the range (zoom out) and a
    // negative one narrows it.
    val amountToZoomAxis = (axis.range.endInclusive - axis.range.start) * 0.1 * sign(amountToZoom)
    // Share of the zoom applied before the pointer position along the axis
    val prop = if (axis.position == ChartComponent.Position.LEFT || axis.position == ChartComponent.Position.RIGHT)
      (centerRect.height - (point.y - centerRect.y)).toDouble() / centerRect.height
    else
      (point.x - centerRect.x).toDouble() / centerRect.width
    // Vertical axes measure prop from the bottom because screen y grows downward. Example:
    // centerRect y=0, height 200, point.y=150 gives prop 0.25. Range 0..100 with a positive amount
    // (step 10) becomes -2.5..107.5, so the value under the pointer stays put.
    axis.range = axis.range.start - amountToZoomAxis * prop..axis.range.endInclusive + amountToZoomAxis * (1 - prop)
  }

  /**
   * A point over an axis zooms only that axis. A point inside the plot area zooms every axis.
   * Anywhere else nothing happens.
   */
  private fun zoom(point: Point, amountToZoom: Double) {
    for (axis in axisList) {
      if (axis.bounds.contains(point)) {
        zoom(axis, point, amountToZoom)
        dirtyView = true
        repaint()
        return
      }
    }

    if (centerRect.contains(point)) {
      for (axis in axisList) {
        zoom(axis, point, amountToZoom)
      }
      dirtyView = true
      repaint()
    }
  }

  override fun mouseWheelMoved(e: MouseWheelEvent) {
    // While an Intel Mac gesture is active, wheel events come from trackpad scrolling and are
    // turned into a pan. The precise rotation is scaled by 10 and truncated, so tiny deltas are
    // dropped. Shift pans horizontally.
    if (SystemInfo.isMacIntel64 && gestureStarted) {
      val scrollAmount = (e.preciseWheelRotation * 10.0).toInt()
      if (scrollAmount != 0) {
        if (e.isShiftDown)
          pan(scrollAmount, 0)
        else
          pan(0, -scrollAmount)
        for (overlay in overlayList) {
          overlay.mouseDragged(e)
        }
        repaint()
      }
    }
    else {
      // Otherwise a non-zero wheel turn zooms around the pointer. Shift-wheel does nothing here.
      if (e.wheelRotation != 0 && !e.isShiftDown) {
        // Ignore wheel events that arrive close to where a gesture has just ended
        val skipWheelEventPoint = skipWheelEventPoint
        // Uses Manhattan distance, so the pointer must move 5 px or more in x plus y before wheel
        // zooming resumes.
        if (skipWheelEventPoint != null && abs(skipWheelEventPoint.x - e.point.x) +
            abs(skipWheelEventPoint.y - e.point.y) < 5) {
          return
        }
        this.skipWheelEventPoint = null
        // zoom repaints on its own; overlays are told about the event only after the ranges have
        // changed.
        zoom(e.point, e.wheelRotation.toDouble())
        for (overlay in overlayList) {
          overlay.mouseDragged(e)
        }
      }
    }
  }

  /**
   * Repaints once for each overlay that reports a change.
   */
  override fun mouseMoved(e: MouseEvent) {
    for (overlay in overlayList) {
      if (overlay.mouseMoved(e)) {
        repaint()
      }
    }
  }

  private fun panAxis(axis: Axis, dx: Int, dy: Int) {
    // Converts the pixel delta to axis units using the span per pixel of the plot area. Example:
    // range 0..100, width 400, dx 20 gives a shift of 5, so the range becomes 5..105. Vertical
    // axes use dy and the height.
    val scale = axis.range.endInclusive - axis.range.start
    if (axis.position == ChartComponent.Position.LEFT || axis.position == ChartComponent.Position.RIGHT) {
      axis.range = axis.range.start + dy * scale / centerRect.height..axis.range.endInclusive + dy * scale / centerRect.height
    }
    else {
      axis.range = axis.range.start + dx * scale / centerRect.width..axis.range.endInclusive + dx * scale / centerRect.width
    }
  }

  /**
   * The axis recorded at the press, if any, is the only one moved; otherwise all axes move.
   * Callers must repaint.
   */
  private fun pan(dx: Int, dy: Int) {
    val pressedAxis = mousePressedAxis
    if (pressedAxis != null) {
      panAxis(pressedAxis, dx, dy)
    }
    else {
      for (axis in axisList) {
        panAxis(axis, dx, dy)
      }
    }
    dirtyView = true
  }

  override fun mouseDragged(e: MouseEvent) {
    if (selection.active) {
      selection.mouseDragged(e)
      repaint()
    }
    else if (mousePressedPos != null) {
      // dx is press minus current, so dragging right lowers the horizontal range and the content
      // follows the pointer. dy is reversed because screen y grows downward while vertical values
      // grow upward.
      val dx = mousePressedPos!!.x - e.point.x
      val dy = e.point.y - mousePressedPos!!.y
      pan(dx, dy)

      // Moving the anchor to the current point makes each drag event pan by its own increment, not
      // by the total since the press.
      mousePressedPos = e.point
      for (overlay in overlayList) {
        overlay.mouseDragged(e)
      }
      repaint()
    }
  }

  /**
   * Setting the legend only marks the layout dirty; the caller must request a repaint.
   */
  var legend: Legend? = null
    set(value) {
      field = value
      dirtyLayout = true
    }

  var grid: Grid? = null
    set(value) {
      field = value
      dirtyLayout = true
    }

  fun setTitle(title: ChartTitle) {
    this.title = title
    dirtyLayout = true
  }

  private var title: ChartTitle? = null

  /**
   * Read-only view backed by axisList, so it reflects later adds and clears.
   */
  val axes: List<Axis>
    get() = Collections.unmodifiableList(axisList)

  fun addAxis(axis: Axis): Axis {
    axisList.add(axis)
    dirtyLayout = true
    return axis
  }

  fun clearAxes() {
    axisList.clear()
    dirtyLayout = true
  }

  val series: List<DataSeries>
    get() = Collections.unmodifiableList(seriesList)

  fun addSeries(dataSeries: DataSeries): DataSeries {
    seriesList.add(dataSeries)
    dirtyLayout = true
    return dataSeries
  }

  fun clearSeries() {
    seriesList.clear()
    dirtyLayout = true
  }

  private val axisList = mutableListOf<Axis>()
  private val seriesList = mutableListOf<DataSeries>()
  private val overlayList = mutableListOf<Overlay>()

  val overlays: List<Overlay>
    get() = Collections.unmodifiableList(overlayList)

  fun addOverlay(overlay: Overlay) {
    overlayList.add(overlay)
    dirtyLayout = true
  }

  fun clearOverlays() {
    overlayList .clear()
    dirtyLayout = true
  }

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    val g2d = g as Graphics2D
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
    paint(g2d)
  }

  private var dirtyLayout = true
  private var dirtyView = true
  private var lastWidth = -1
  private var lastHeight = -1

  /**
   * Assigned at the end of init and replaced by every resize. The grid, series and overlays all
   * share it as their bounds.
   */
  private var centerRect: Rectangle

  private fun resize(g: Graphics2D) {
    var leftOffset = 0
    var rightOffset = 0
    var topOffset = 0
    var bottomOffset = 0
    // The stacking order is axes, then title, then legend. On each side, earlier components sit
    // closer to the plot area.
    val components = mutableListOf<ChartComponent>().also {
      it.addAll(axisList)
      title?.let { t -> it.add(t) }
      legend?.let { l -> it.add(l) }
    }
    for (component in components) {
      val minSize = component.getMinimumSize(g)
      when (component.position) {
        ChartComponent.Position.LEFT -> leftOffset += minSize.width
        ChartComponent.Position.RIGHT -> rightOffset += minSize.width
        ChartComponent.Position.TOP -> topOffset += minSize.height
        ChartComponent.Position.BOTTOM -> bottomOffset += minSize.height
        else -> { }
      }
    }
    // Leaves the label font set on g, so overlay and selection painting later in the same paint
    // call also uses it.
    g.font = ChartStyle.instance.labelFont
    val sampleLabelSize = ChartComponent.getStringBounds(g, "0")

    // Sides without components still get a margin of one label height
    if (topOffset == 0) {
      topOffset += sampleLabelSize.height
    }
    if (bottomOffset == 0) {
      bottomOffset += sampleLabelSize.height
    }
    if (rightOffset == 0) {
      rightOffset += sampleLabelSize.height
    }
    if (leftOffset == 0) {
      leftOffset += sampleLabelSize.height
    }
    centerRect = Rectangle(leftOffset, topOffset, width - leftOffset - rightOffset, height - topOffset - bottomOffset)
    grid?.bounds = centerRect
    for (series in seriesList) { series.bounds = centerRect }
    for (overlay in overlayList) { overlay.bounds = centerRect }

    // The second pass places components outward from the plot edges. Example: leftOffset 70 with
    // two LEFT axes of widths 30 and 40 gives the first x=40..70 and the second x=0..40.
    var leftPosition = leftOffset
    var rightPosition = width - rightOffset
    var topPosition = topOffset
    var bottomPosition = height - bottomOffset
    for (component in components) {
      val minSize = component.getMinimumSize(g)
      when (component.position) {
        ChartComponent.Position.LEFT -> {
          // Side components span the plot's height and top/bottom ones its width, so the corners
          // stay empty.
          component.bounds = Rectangle(leftPosition - minSize.width, topOffset, minSize.width, height - topOffset - bottomOffset)
          leftPosition -= minSize.width
        }
        ChartComponent.Position.RIGHT -> {
          component.bounds = Rectangle(rightPosition, topOffset, minSize.width, height - topOffset - bottomOffset)
          rightPosition += minSize.width
        }
        ChartComponent.Position.TOP -> {
          component.bounds = Rectangle(leftOffset, topPosition - minSize.height, width - leftOffset - rightOffset, minSize.height)
          topPosition -= minSize.height
        }
        ChartComponent.Position.BOTTOM -> {
          component.bounds = Rectangle(leftOffset, bottomPosition, width - leftOffset - rightOffset, minSize.height)
          bottomPosition += minSize.height
        }
        else -> { }
      }
    }
    dirtyLayout = false
  }

  private var buffer: BufferedImage? = null
  private var bufferWidth = -1
  private var bufferHeight = -1
  private var bufferScaleX = 1.0
  private var bufferScaleY = 1.0

  private fun paint(g: Graphics2D) {
    // A changed size or a flagged layout redoes the layout, which in turn forces the cached image
    // to be redrawn.
    if (dirtyLayout || lastWidth != width || lastHeight != height) {
      resize(g)
      lastWidth = width
      lastHeight = height
      dirtyView = true
    }

    // The buffer is reallocated only when the panel grows. After shrinking, the larger image is
    // reused and only its top-left part is drawn.
    if (bufferWidth < width || bufferHeight < height) {
      buffer = UIUtil.createImage(width, height, BufferedImage.TYPE_INT_ARGB)
      bufferWidth = width
      bufferHeight = height
      val gr = buffer!!.graphics as Graphics2D
      val transform = gr.transform
      // Stores the image graphics' scale so the final drawImage can copy a source region of
      // width*scale by height*scale pixels. Example: scale 2.0 on a 400x300 panel reads 800x600
      // pixels.
      bufferScaleX = transform.scaleX
      bufferScaleY = transform.scaleY
      gr.dispose()
    }

    // Later layers draw over earlier ones: axes, grid, series, legend, title.
    if (dirtyView) {
      val gr = buffer!!.graphics as Graphics2D
      gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      gr.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
      gr.color = ChartStyle.instance.background
      gr.fillRect(0, 0, width, height)
      for (axis in axisList) { axis.paint(gr) }
      grid?.paint(gr)
      for (series in seriesList) { series.paint(gr) }
      legend?.paint(gr)
      title?.paint(gr)
      gr.dispose()
      dirtyView = false
    }
    g.drawImage(buffer, 0, 0, width, height, 0, 0, (width * bufferScaleX).toInt(), (height * bufferScaleY).toInt(), null)
    // Overlays and selection are not cached, so they can change on every paint without redrawing
    // the buffer.
    for (overlay in overlayList) { overlay.paint(g) }
    selection.paint(g)
  }

  init {
    addMouseListener(this)
    addMouseMotionListener(this)
    addMouseWheelListener(this)
    if (SystemInfo.isMacIntel64) {
      GestureUtilities.addGestureListenerTo(this, object : GestureAdapter() {
        override fun gestureBegan(gestureEvent: GesturePhaseEvent?) {
          gestureStarted = true
        }

        override fun gestureEnded(gestureEvent: GesturePhaseEvent?) {
          gestureStarted = false
          // The screen location is converted in place to this panel's coordinates.
          skipWheelEventPoint = MouseInfo.getPointerInfo().location
          SwingUtilities.convertPointFromScreen(skipWheelEventPoint, this@Chart)
        }

        override fun magnify(event: MagnificationEvent) {
          val pointerInfo = MouseInfo.getPointerInfo()!!
          val location = pointerInfo.location
          SwingUtilities.convertPointFromScreen(location, this@Chart)
          // Magnification is negated, so spreading the fingers gives a negative amount and narrows
          // the ranges. Each event is one 10% step, whatever its size.
          zoom(location, -event.magnification * 0.05)
          event.consume()
          repaint()
        }
      })
    }
    // Placeholder until the first paint runs resize.
    centerRect = Rectangle(0, 0, width, height)
  }
}
