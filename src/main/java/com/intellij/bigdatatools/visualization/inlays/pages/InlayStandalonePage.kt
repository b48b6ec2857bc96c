/*
 * Builds an optional toolbar for a standalone inlay page from up to two pieces: a link that opens
 * the page's Spark URL through SparkMonitoringUtils with the held project, and a Clear button that
 * calls the page's clear callback. Each piece is added only when its value is non-null at the time
 * the toolbar is built.
 */
package com.intellij.bigdatatools.visualization.inlays.pages

import com.intellij.bigdatatools.visualization.inlays.utils.SparkMonitoringUtils
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.ui.components.labels.LinkLabel
import com.jetbrains.bigdatatools.ui.createButton
import javax.swing.JComponent
import javax.swing.JPanel

abstract class InlayStandalonePage(private val project: Project) : InlayPage() {
  override fun createToolbar(): JComponent? {
    var components = mutableListOf<JComponent>()

    if (sparkUrl != null) {
      components.add(LinkLabel.create("Spark job") {
        // The URL is read again when the link is clicked, so the value current at click time is
        // the one opened.
        sparkUrl?.let {
          SparkMonitoringUtils.openSparkUrl(project, it)
        }
      })
    }

    if (clearAction != null)
      components.add(
        object : DumbAwareAction("Clear", "Clear output", AllIcons.Actions.GC) {
          override fun actionPerformed(e: AnActionEvent) {
            clearAction?.invoke()
          }
        }.createButton(minimumButtonSize = ActionToolbar.NAVBAR_MINIMUM_BUTTON_SIZE)
      )

    return when {
      components.isEmpty() -> null
      // A single component is returned unwrapped; with both, the link and the button go into a
      // plain JPanel in that order.
      components.size == 1 -> components[0]
      else -> JPanel().also {
        components.forEach { toolbarComponent -> it.add(toolbarComponent) }
      }
    }
  }
}
