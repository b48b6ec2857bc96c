package com.intellij.bigdatatools.visualization.inlays.components

import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import javax.swing.JComponent

/**
 * Speed search over a component: typed characters grow the pattern and find its first match
 * (findElement); Up/Down go to the previous/next match, Home/End to the first/last; Backspace
 * shortens the pattern and Escape clears it. The component's tooltip shows the pattern.
 */
abstract class SimpleSpeedSearch<C : JComponent>(protected val component: C) {
  var pattern = ""
    private set

  abstract fun findElement(s: String): Any?
  abstract fun findNextElement(s: String): Any?
  abstract fun findPreviousElement(s: String): Any?
  abstract fun findFirstElement(s: String): Any?
  abstract fun findLastElement(s: String): Any?

  init {
    installOn(component)
  }

  protected fun installOn(target: JComponent) {
    target.addKeyListener(object : KeyAdapter() {
      override fun keyTyped(e: KeyEvent) {
        val c = e.keyChar
        if (c.isISOControl() || e.isControlDown || e.isAltDown || e.isMetaDown) return
        setPattern(pattern + c)
        e.consume()
      }

      override fun keyPressed(e: KeyEvent) {
        if (pattern.isEmpty()) return
        when (e.keyCode) {
          KeyEvent.VK_ESCAPE -> setPattern("")
          KeyEvent.VK_BACK_SPACE -> setPattern(pattern.dropLast(1))
          KeyEvent.VK_DOWN -> findNextElement(pattern)
          KeyEvent.VK_UP -> findPreviousElement(pattern)
          KeyEvent.VK_HOME -> findFirstElement(pattern)
          KeyEvent.VK_END -> findLastElement(pattern)
          else -> return
        }
        e.consume()
      }
    })
  }

  private fun setPattern(value: String) {
    pattern = value
    component.toolTipText = if (value.isEmpty()) null else "Search for: $value"
    if (value.isNotEmpty()) findElement(value)
  }
}
