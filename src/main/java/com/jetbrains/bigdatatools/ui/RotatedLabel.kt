package com.jetbrains.bigdatatools.ui

import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import javax.swing.JLabel

/**
 * A label drawn bottom to top, e.g. as the title of a vertical toolbar.
 */
class RotatedLabel(text: String) : JLabel(text) {
  override fun getPreferredSize(): Dimension = super.getPreferredSize().let { Dimension(it.height, it.width) }

  override fun paintComponent(g: Graphics) {
    val g2 = g.create() as Graphics2D
    try {
      g2.translate(0, height)
      g2.rotate(-Math.PI / 2)
      g2.font = font
      g2.color = foreground
      g2.drawString(text, 0, g2.fontMetrics.ascent)
    }
    finally {
      g2.dispose()
    }
  }
}
