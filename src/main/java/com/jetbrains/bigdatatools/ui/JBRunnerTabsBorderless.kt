/*
 * Runner tab container whose tab border has only a top inset and paints one line below the tab
 * header. createTabBorder supplies the custom border.
 */
package com.jetbrains.bigdatatools.ui

import com.intellij.execution.ui.layout.impl.JBRunnerTabs
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.ui.tabs.JBTabsBorder

import java.awt.Component
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.Point

class JBRunnerTabsBorderless(project: Project?, actionManager: ActionManager, focusManager: IdeFocusManager?, parent: Disposable)
  : JBRunnerTabs(project, actionManager, focusManager, parent) {
  override fun createTabBorder(): JBTabsBorder {
    return JBRunnerTabsBorder(this)
  }

  class JBRunnerTabsBorder(tabs: JBRunnerTabs) : JBTabsBorder(tabs) {
    override fun getEffectiveBorder(): Insets {
      // Only the top edge gets the border thickness; left, bottom and right are zero.
      return Insets(tabs.borderThickness, 0, 0, 0)
    }

    override fun paintBorder(c: Component, g: Graphics, x: Int, y: Int, width: Int, height: Int) {
      // Nothing is drawn while the tabs are in their empty-visible state.
      if (tabs.isEmptyVisible) {
        return
      }
      // The line spans the full width at y plus the header's fitted height, so it sits directly
      // under the tab strip.
      tabs.tabPainter.paintBorderLine(g as Graphics2D, tabs.borderThickness, Point(x, y + tabs.myHeaderFitSize.height),
                                      Point(x + width, y + tabs.myHeaderFitSize.height))
    }
  }
}
