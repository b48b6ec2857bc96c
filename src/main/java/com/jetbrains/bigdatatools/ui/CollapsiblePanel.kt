/*
 * Builds a panel whose top row is an action toolbar holding an optional collapse arrow, a title
 * label and any added actions, with a scrollable content pane below it. The arrow action and a
 * double-click on the toolbar both flip isCollapsed, which shows or hides the scroll pane and then
 * notifies registered ExpandListener objects with the new visibility.
 */
package com.jetbrains.bigdatatools.ui

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.ui.components.JBScrollPane

import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

import javax.swing.JLabel
import javax.swing.JPanel

class CollapsiblePanel(title: String, collapsible: Boolean = true) : JPanel(BorderLayout()) {

  private val group = DefaultActionGroup()
  /**
   * The toolbar renders the actions in group horizontally, so anything added to group appears in
   * it.
   */
  private val toolbar: ActionToolbar = ActionManager.getInstance().createActionToolbar("unknown", group, true)

  /**
   * addToolbar runs from init and again from every addActions call, so this flag keeps the
   * double-click listener from being attached more than once.
   */
  private var toggleListenerAdded = false

  private fun addToolbar() {
    val toolBarComponent = toolbar.component
    if (!toggleListenerAdded) {
      toggleListenerAdded = true
      toolBarComponent.addMouseListener(object : MouseAdapter() {
        override fun mouseClicked(e: MouseEvent) {
          // Only a double-click toggles the state; single clicks on the toolbar pass through to
          // its actions.
          if (e.clickCount == 2) {
            isCollapsed = !isCollapsed
          }
        }
      })
    }
    // Places the toolbar above the CENTER content.
    add(toolBarComponent, BorderLayout.BEFORE_FIRST_LINE)
    component?.preferredSize = Dimension(toolBarComponent.preferredSize.width, 0)
  }

  protected val expandListeners: MutableList<ExpandListener> = mutableListOf()

  fun addExpandListener(listener: ExpandListener): Boolean {
    return expandListeners.add(listener)
  }

  fun removeExpandListener(listener: ExpandListener): Boolean {
    return expandListeners.remove(listener)
  }

  /**
   * Reads as false while no component is set, because the comparison with false fails on null.
   */
  var isCollapsed: Boolean
    get() = component?.isVisible == false
    set(value) {
      component?.let {
        if (it.isVisible == value) {
          return
        }
        it.isVisible = !value
        if (it.isVisible)
          // When the pane is shown again, the viewport's preferred size is taken from its first
          // child.
          it.viewport.preferredSize = it.viewport.components[0].preferredSize
        this.revalidate()
        // Listeners receive the pane's visibility, so true means expanded.
        expandListeners.forEach { listener -> listener.expand(component!!.isVisible) }
      }
    }

  val titleLabel: JLabel = JLabel(title)

  fun addActions(vararg actions: AnAction) {
    actions.forEach {
      group.add(it)
    }
    addToolbar()
  }

  /**
   * The setter makes the pane as wide as the toolbar, keeps its own height, and adds it at CENTER;
   * assigning null adds nothing.
   */
  var component: JBScrollPane? = null
    set(value) {
      field = value
      component?.let {
        it.preferredSize = Dimension(toolbar.component.preferredSize.width, it.preferredSize.height)
        this@CollapsiblePanel.add(it, BorderLayout.CENTER)
      }
    }

  init {
    if (collapsible) {
      // update runs on each toolbar refresh and picks a right arrow when collapsed, a down arrow
      // otherwise.
      val collapseAction = object : DumbAwareAction(null, null, AllIcons.General.ArrowDown) {
        override fun update(e: AnActionEvent) {
          e.presentation.icon = if (isCollapsed) AllIcons.General.ArrowRight else AllIcons.General.ArrowDown
        }

        override fun actionPerformed(e: AnActionEvent) {
          isCollapsed = !isCollapsed
        }
      }
      group.add(collapseAction)
    }
    // Added after the collapse action, so the arrow sits left of the title.
    group.add(CustomComponentActionImpl(titleLabel))
    addToolbar()
  }
}
