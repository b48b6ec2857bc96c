// Stand-in for the IDE platform API (the Kotlin UI DSL com.intellij.ui.layout): only what the plug-in calls.
package com.intellij.ui.layout

import java.awt.Font
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import java.awt.event.ActionEvent
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.UIManager

/** A form: each row a label and its components on one line, a component's comment under it; a titled row heads an indented section. */
fun panel(init: Row.() -> Unit): JPanel {
  val root = Row(JPanel(GridBagLayout()), intArrayOf(0), -1)
  root.init()
  root.panel.add(JPanel(), GridBagConstraints().apply { gridy = root.line[0]; weighty = 1.0 })
  return root.panel
}

class Row internal constructor(internal val panel: JPanel, internal val line: IntArray, private val indent: Int) {
  private val own = mutableListOf<JComponent>()
  private val subRows = mutableListOf<Row>()
  private var cells: JPanel? = null
  private var y = -1

  /** Hides the row with its components and sub-rows, keeping their values. */
  var visible = true
    set(value) {
      field = value
      show(value)
    }

  private fun show(on: Boolean) {
    own.forEach { it.isVisible = on }
    subRows.forEach { it.show(on && it.visible) }
  }

  private fun at(x: Int, width: Int, weight: Double) = GridBagConstraints().apply {
    gridx = x; gridy = y; gridwidth = width; weightx = weight; anchor = GridBagConstraints.WEST
    fill = if (weight > 0) GridBagConstraints.HORIZONTAL else GridBagConstraints.NONE
    insets = Insets(2, if (x == 0) 4 + 16 * maxOf(indent, 0) else 4, 2, 4)
  }

  private fun newRow(indent: Int = this.indent + 1): Row = Row(panel, line, indent).also { it.y = line[0]++; subRows += it }

  fun row(label: String? = null, separated: Boolean = false, init: Row.() -> Unit): Row {
    val r = newRow()
    if (!label.isNullOrEmpty()) r.add(JLabel(label), r.at(0, 1, 0.0))
    r.init()
    return r
  }

  fun titledRow(title: String, init: Row.() -> Unit): Row {
    val r = newRow()
    r.add(JLabel(title).apply { font = font.deriveFont(Font.BOLD) }, r.at(0, 2, 1.0))
    r.init()
    return r
  }

  private fun add(c: JComponent, constraints: GridBagConstraints) {
    panel.add(c, constraints)
    own += c
  }

  private fun cell(c: JComponent) {
    val box = cells ?: JPanel().also { p ->
      p.layout = BoxLayout(p, BoxLayout.X_AXIS)
      cells = p
      add(p, at(1, 1, 1.0))
    }
    box.add(c)
  }

  /** Adds the component to the row, with its comment (lines split at \n) in small grey text under it. */
  operator fun <T : JComponent> T.invoke(comment: String? = null): T {
    cell(this)
    if (comment != null) {
      val c = newRow(indent)
      c.add(JLabel("<html>" + comment.trim().replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>").apply {
        font = font.deriveFont(font.size2D - 1f)
        foreground = UIManager.getColor("Label.disabledForeground")
      }, c.at(1, 1, 1.0).apply { insets = Insets(0, insets.left, 4, 4) })
    }
    return this
  }

  fun button(text: String, actionListener: (ActionEvent) -> Unit): JButton = JButton(text).also { it.addActionListener(actionListener); cell(it) }
}
