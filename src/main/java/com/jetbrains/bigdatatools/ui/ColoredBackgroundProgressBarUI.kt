/*
 * Progress bar UI that fills the whole bar with the component background before the standard
 * Darcula determinate painting draws over it.
 */
package com.jetbrains.bigdatatools.ui

import com.intellij.ide.ui.laf.darcula.ui.DarculaProgressBarUI

import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.RenderingHints

import javax.swing.JComponent

class ColoredBackgroundProgressBarUI : DarculaProgressBarUI() {
  override fun paintDeterminate(g: Graphics, c: JComponent) {
    // Drawing on a copy keeps the rendering hints and colour off the caller's Graphics, which the
    // later super call uses.
    val g2 = g.create() as Graphics2D
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)

      val r = Rectangle(progressBar.size)

      // Paint the background.
      g2.color = c.background
      // Covers the full progress bar size, not just the track.
      g2.fill(r)
    }
    finally {
      g2.dispose()
    }

    super.paintDeterminate(g, c)
  }
}
