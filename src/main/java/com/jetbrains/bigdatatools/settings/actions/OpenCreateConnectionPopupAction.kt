/*
 * Registers an Alt+Insert shortcut on a component that opens an action popup at the component's
 * top-left corner. The action group is asked for on each press, so the menu reflects the group as
 * it is at that moment, and the popup's actions use the component as their context.
 */
package com.jetbrains.bigdatatools.settings.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.project.DumbAwareAction
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.JComponent
import javax.swing.KeyStroke

/**
 * Alt+Insert on a component opens, at the component, the popup of the group the provider gives.
 */
class OpenCreateConnectionPopupAction(private val component: JComponent,
                                      private val groupProvider: () -> ActionGroup) : DumbAwareAction("New Connection...") {
  override fun actionPerformed(e: AnActionEvent) {
    val menu = ActionManager.getInstance().createActionPopupMenu(ActionPlaces.POPUP, groupProvider())
    menu.setTargetComponent(component)
    menu.component.show(component, 0, 0)
  }

  companion object {
    fun installOn(component: JComponent, groupProvider: () -> ActionGroup) {
      // The shortcut is bound to the given component, so it fires only while that component or one
      // of its children has focus.
      OpenCreateConnectionPopupAction(component, groupProvider).registerCustomShortcutSet(
        CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.ALT_DOWN_MASK)), component)
    }
  }
}
