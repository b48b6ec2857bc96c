/*
 * Lays out and draws one line of text beside a chart, optionally rotated by a number of degrees.
 * Setting rotation or font rebuilds a derived rotated font, and both measuring and drawing use
 * that font. getMinimumSize measures the text, stores pixel offsets that make up for the rotation,
 * and adds padding on the side's axis. paint reuses those stored offsets, so it should follow a
 * size call made with the current rotation.
 */
package com.intellij.bigdatatools.visualization.charts.core.titles

import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import java.awt.Color
import java.awt.Dimension
import java.awt.Font
import java.awt.Graphics2D
import java.awt.Point
import java.awt.geom.AffineTransform
import kotlin.math.cos
import kotlin.math.sin

abstract class Title(text: String,
                     rotation: Double = 0.0) : ChartComponent() {
  /**
   * Offsets added to the draw point; only getMinimumSize writes them.
   */
  private var shiftX = 0
  private var shiftY = 0

  private val hBorder = 5
  private val vBorder = 10

  var rotation: Double = rotation
    set(value) {
      field = value
      updateRotatedFont()
    }

  abstract val fontColor: Color

  var font: Font = ChartStyle.instance.axisTitleFont
    set(value) {
      field = value
      updateRotatedFont()
    }

  /**
   * Equals font until a rotation or font setter runs; subclasses assign font in init, which
   * applies any rotation given to the constructor.
   */
  private var rotatedFont: Font = font

  var text: String = text

  private fun updateRotatedFont() {
    rotatedFont = if (rotation == 0.0) font else {
      // Rotation is in degrees about the origin, so the glyphs turn around the point passed to
      // drawString.
      val affineTransform = AffineTransform().apply { rotate(Math.toRadians(rotation), 0.0, 0.0) }
      font.deriveFont(affineTransform)
    }
  }

  override fun getMinimumSize(g: Graphics2D): Dimension {
    if (rotation != 0.0) {
      g.font = font
      val originalFontBounds = getStringBounds(g, text)
      val rotationRadians = Math.toRadians(rotation)
      val sin = sin(rotationRadians)
      val cos = cos(rotationRadians)
      val py = Point((sin * originalFontBounds.height).toInt(), (-cos * originalFontBounds.height).toInt())
      val px = Point((cos * originalFontBounds.width).toInt(), (sin * originalFontBounds.width).toInt())

      // At -90 degrees sin is -1, so py.x is minus the text height and shiftX becomes that height,
      // which pushes the text right.
      if (rotation < 0) shiftX = -py.x
      if (rotation > 0) shiftY = -px.y
    }
    else {
      shiftX = 0
      shiftY = 0
    }

    // Padding is doubled across the chart edge: 10 px of width for LEFT or RIGHT and 20 px of
    // height for TOP or BOTTOM.
    val additionalBorders = when (position) {
      Position.LEFT, Position.RIGHT -> Dimension(hBorder * 2, 0)
      Position.TOP, Position.BOTTOM -> Dimension(0, vBorder * 2)
    }

    g.font = rotatedFont
    val rotatedBounds = getStringBounds(g, text)
    return Dimension(rotatedBounds.width + shiftX + additionalBorders.width, rotatedBounds.height + additionalBorders.height)
  }

  override fun paint(g: Graphics2D) {
    if (!isVisible) return
    g.font = rotatedFont
    g.color = fontColor
    val textSize = getStringBounds(g, text)

    when (position) {
      Position.LEFT -> g.drawString(text,
                                    bounds.x + shiftX + hBorder,
                                    bounds.centerY.toInt() + textSize.height / 2 + shiftY)
      Position.RIGHT -> g.drawString(text, bounds.x + bounds.width - textSize.width + shiftX - hBorder, bounds.centerY.toInt() + textSize.height / 2 + shiftY)
      Position.TOP -> g.drawString(text,
                                   bounds.centerX.toInt() - textSize.width / 2 + shiftX,
                                   bounds.y + textSize.height + shiftY + vBorder)
      Position.BOTTOM -> g.drawString(text,
                                      bounds.centerX.toInt() - textSize.width / 2 + shiftX,
                                      bounds.y + bounds.height + shiftY - vBorder)
    }
  }
}
