package com.intellij.bigdatatools.visualization.inlays.components

import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * A page's content with its toolbar, if any, in a strip above it on the right.
 */
class ToolbarPane : JPanel(BorderLayout()) {
  private var centralComponent: JComponent? = null
  private val toolbarStrip = JPanel(FlowLayout(FlowLayout.RIGHT, 0, 0))

  fun setCentralComponent(component: JComponent) {
    centralComponent?.let { remove(it) }
    centralComponent = component
    add(component, BorderLayout.CENTER)
    revalidate()
  }

  /**
   * Null removes the toolbar.
   */
  fun setToolbarComponent(component: JComponent?) {
    toolbarStrip.removeAll()
    remove(toolbarStrip)
    if (component != null) {
      toolbarStrip.add(component)
      add(toolbarStrip, BorderLayout.NORTH)
    }
    revalidate()
    repaint()
  }
}
