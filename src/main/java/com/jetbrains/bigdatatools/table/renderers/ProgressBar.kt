/*
 * Paints a progress bar by hand: background, a green fill proportional to value, and the
 * percentage centered on top.
 */
package com.jetbrains.bigdatatools.table.renderers

import com.intellij.ui.JBColor
import java.awt.Graphics
import javax.swing.JComponent

/**
 * A bar filled in proportion to value / maximumValue, with the percentage written on it.
 */
class ProgressBar : JComponent() {
  var maximumValue: Int = 100
  var value: Int = 0

  override fun paintComponent(g: Graphics) {
    g.color = background
    g.fillRect(0, 0, width, height)
    // Long arithmetic avoids overflow and value is clamped, e.g. width 200, value 30, maximum 120
    // gives 50 pixels; a maximum of 0 or less gives no fill.
    val filled = if (maximumValue <= 0) 0 else (width.toLong() * value.coerceIn(0, maximumValue) / maximumValue).toInt()
    g.color = JBColor.GREEN.darker()
    g.fillRect(0, 2, filled, height - 4)
    // The text uses the unclamped value, e.g. 30 of 120 gives "25%".
    val text = if (maximumValue <= 0) "" else "${100L * value / maximumValue}%"
    g.color = foreground
    // Centers the text horizontally and puts its baseline so the glyphs sit in the vertical
    // middle.
    g.drawString(text, (width - g.fontMetrics.stringWidth(text)) / 2, (height + g.fontMetrics.ascent - g.fontMetrics.descent) / 2)
  }
}
