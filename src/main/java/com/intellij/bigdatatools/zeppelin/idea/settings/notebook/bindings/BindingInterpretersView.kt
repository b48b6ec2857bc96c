/*
 * Edits the note controller's interpreter bindings in a list model of its own. Each row is drawn
 * as a check box, and a click on a row flips its selected flag. The Up and Down buttons reorder
 * rows. bindings reads the edited order and flags back out of the model.
 */
package com.intellij.bigdatatools.zeppelin.idea.settings.notebook.bindings

import com.intellij.bigdatatools.zeppelin.components.containers.controller.ZeppelinNoteController
import com.intellij.bigdatatools.zeppelin.models.interpreter.Interpreter
import java.awt.BorderLayout
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.BoxLayout
import javax.swing.DefaultListModel
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane

/**
 * The note's interpreter bindings in order, each on or off (a click toggles it); "Up" and "Down" move the selected one.
 */
class BindingInterpretersView(controller: ZeppelinNoteController) {
  private val items = DefaultListModel<Interpreter>().apply { controller.bindings.forEach { addElement(it) } }
  private val list = JList(items).apply {
    setCellRenderer { _, value, _, isSelected, _ ->
      JCheckBox(value.name + value.interpreters.joinToString(", ", " (%", ")") { it.name }, value.selected).apply {
        isOpaque = isSelected
        background = selectionBackground
      }
    }
    addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        val i = locationToIndex(e.point).takeIf { it >= 0 } ?: return
        // Interpreter is immutable, so the row is replaced by a flipped copy, and set() makes the
        // list repaint it.
        items.set(i, items.get(i).copy(selected = !items.get(i).selected))
      }
    })
  }

  val bindings: List<Interpreter>
    get() = (0 until items.size()).map { items.get(it) }

  val component = JPanel(BorderLayout()).apply {
    add(JScrollPane(list), BorderLayout.CENTER)
    add(JPanel().apply {
      layout = BoxLayout(this, BoxLayout.Y_AXIS)
      add(JButton("Up").apply { addActionListener { move(-1) } })
      add(JButton("Down").apply { addActionListener { move(1) } })
    }, BorderLayout.EAST)
  }

  private fun move(by: Int) {
    val i = list.selectedIndex
    // Nothing moves without a selection or past either end.
    if (i < 0 || i + by !in 0 until items.size()) return
    val item = items.remove(i)
    items.add(i + by, item)
    list.selectedIndex = i + by
  }
}
