/*
 * Adds a row of toggle buttons below a file editor's panel, where each button swaps its page into
 * the editor's center slot. installOn attaches to a BorderLayoutPanel whose bottom slot is empty,
 * reuses a NotebookTabs already there, and otherwise returns null. At construction the editor's
 * existing center becomes the "Code" tab.
 */
package com.intellij.bigdatatools.visualization.inlays.components

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JPanel
import javax.swing.JToggleButton

class NotebookTabs private constructor(private val editor: BorderLayoutPanel) : JPanel() {
  private val tabs = HashMap<JToggleButton, Component>()

  companion object {
    fun installOn(editor: FileEditor): NotebookTabs? {
      val component = editor.component
      if (component !is BorderLayoutPanel) return null

      val layout = component.layout as? BorderLayout ?: return null

      val bottomComponent = layout.getLayoutComponent(BorderLayout.SOUTH)
      if (bottomComponent == null)
        return NotebookTabs(component)
      else if (bottomComponent is NotebookTabs)
        return bottomComponent

      return null
    }
  }

  init {
    editor.addToBottom(this)
    // This is read before any tab is added, so "Code" holds the editor's own content.
    val center = (editor.layout as BorderLayout).getLayoutComponent(BorderLayout.CENTER)
    addTab("Code", center)
  }

  fun addTab(name: String, page: Component) {
    val tab = JToggleButton(name)
    // Swapping only when the page differs makes clicking the active tab do nothing.
    val action = {
      val layout = editor.layout as BorderLayout
      val currentCenter = layout.getLayoutComponent(BorderLayout.CENTER)
      if (currentCenter != page) {
        editor.remove(currentCenter)
        editor.add(page, BorderLayout.CENTER)
        editor.repaint()
      }
    }
    tab.addActionListener { action() }
    tabs[tab] = page

    // Running once here makes each newly added tab's page visible immediately.
    action()
    add(tab)
  }
}
