/*
 * Combines MouseListener and MouseMotionListener with empty default bodies, so a renderer
 * overrides only the mouse events it handles, as LinkRenderer does for entering, moving, exiting
 * and clicking.
 */
package com.jetbrains.bigdatatools.table.renderers

import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener

interface MouseListeningRenderer : MouseListener, MouseMotionListener {
  override fun mouseClicked(e: MouseEvent?) {}
  override fun mousePressed(e: MouseEvent?) {}
  override fun mouseReleased(e: MouseEvent?) {}
  override fun mouseEntered(e: MouseEvent?) {}
  override fun mouseExited(e: MouseEvent?) {}
  override fun mouseDragged(e: MouseEvent?) {}
  override fun mouseMoved(e: MouseEvent?) {}
}
