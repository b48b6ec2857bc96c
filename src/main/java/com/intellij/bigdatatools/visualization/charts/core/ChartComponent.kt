/*
 * An abstract base for chart parts that paint themselves into a rectangle held in bounds, with an
 * optional Position side that defaults to LEFT. Subclasses implement paint and can wrap their
 * drawing in setClip and restoreClip so output stays inside bounds. The companion measures text by
 * the visual bounds of its glyphs.
 */
package com.intellij.bigdatatools.visualization.charts.core

import java.awt.Dimension
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.Shape
import java.awt.font.GlyphVector
import java.awt.geom.Area
import java.awt.geom.Rectangle2D

abstract class ChartComponent {
  open var bounds: Rectangle = Rectangle()

  open var position: Position

  constructor() {
    position = Position.LEFT
  }

  constructor(position: Position) {
    this.position = position
  }

  private var oldClip: Shape? = null

  /**
   * Saves the current clip, then clips to bounds, or to its overlap with the saved clip if there
   * is one. Call restoreClip afterwards; a second setClip first overwrites the saved clip.
   */
  protected fun setClip(g: Graphics2D) {
    oldClip = g.clip
    g.clip = if (oldClip == null) Area(bounds)
    else (Area(oldClip)).apply {
      intersect(Area(this@ChartComponent.bounds))
    }
  }

  protected fun restoreClip(g: Graphics2D) {
    g.clip = oldClip
  }

  open fun getMinimumSize(g: Graphics2D): Dimension {
    return Dimension()
  }

  protected fun getStringBounds(g2: Graphics2D, str: String): Dimension {
    return Companion.getStringBounds(g2, str)
  }

  abstract fun paint(g: Graphics2D)

  /**
   * False when width or height is zero or negative.
   */
  protected val isVisible: Boolean
    get() = bounds.width > 0 && bounds.height > 0

  companion object {
    /**
     * Uses the inked glyph outline, so spacing around the text is excluded; fractional sizes are
     * truncated, so a width of 12.7 becomes 12.
     */
    fun getStringBounds(g2: Graphics2D, str: String): Dimension {
      val gl: GlyphVector = g2.font.createGlyphVector(g2.fontRenderContext, str)
      val bounds2D = gl.visualBounds
      return Dimension(bounds2D.width.toInt(), bounds2D.height.toInt())
    }

    fun getStringRect(g2: Graphics2D, str: String): Rectangle2D {
      val gl: GlyphVector = g2.font.createGlyphVector(g2.fontRenderContext, str)
      return gl.visualBounds
    }
  }

  /**
   * Defines a position inside Chart
   */
  enum class Position {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
  }
}
