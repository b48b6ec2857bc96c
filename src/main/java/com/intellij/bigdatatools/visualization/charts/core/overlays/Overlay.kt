/*
 * Base for chart layers that react to the mouse; handlers do nothing by default, and mouseMoved
 * returns whether a repaint is needed.
 */
package com.intellij.bigdatatools.visualization.charts.core.overlays

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import java.awt.event.MouseEvent

abstract class Overlay : ChartComponent() {
  open fun mouseMoved(e: MouseEvent): Boolean = false
  open fun mouseDragged(e: MouseEvent) {}
  protected fun isMouseOver(e: MouseEvent): Boolean = bounds.contains(e.point)
}
