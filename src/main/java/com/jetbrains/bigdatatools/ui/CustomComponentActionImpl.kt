/*
 * Toolbar action that shows a given Swing component in place of a button and does nothing when
 * invoked.
 */
package com.jetbrains.bigdatatools.ui

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.project.DumbAwareAction

import javax.swing.JComponent

class CustomComponentActionImpl(private val myComponent: JComponent) : DumbAwareAction(), CustomComponentAction {
  override fun createCustomComponent(presentation: Presentation, place: String): JComponent {
    // The same component instance is returned on every call, not a fresh one.
    return myComponent
  }

  /**
   * Clicks do nothing; the action only carries its component.
   */
  override fun actionPerformed(e: AnActionEvent) = Unit
}
