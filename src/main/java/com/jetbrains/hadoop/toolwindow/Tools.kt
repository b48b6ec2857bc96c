/*
 * Builds the Tools tab as a vertical stack of four collapsible sections: Configuration, Local
 * logs, Server stacks and Server metrics. The stack is placed in a scroll pane inside a
 * SimpleToolWindowPanel. The sections hold no content here, and dispose does nothing.
 */
package com.jetbrains.hadoop.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.SideBorder
import com.intellij.ui.components.JBScrollPane
import com.jetbrains.bigdatatools.ui.CollapsiblePanel
import java.awt.BorderLayout
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

class Tools : Disposable {
  val component: JComponent

  init {
    val consoleComponent = JPanel()

    // Y_AXIS stacks the sections top to bottom in the order they are added.
    consoleComponent.layout = BoxLayout(consoleComponent, BoxLayout.Y_AXIS)

    val configurationPanel = CollapsiblePanel("Configuration")
    configurationPanel.border = IdeBorderFactory.createBorder(SideBorder.BOTTOM)
    // Each section starts collapsed, with a bottom border that separates it from the next.
    configurationPanel.isCollapsed = true
    consoleComponent.add(configurationPanel)

    val logsPanel = CollapsiblePanel("Local logs")
    logsPanel.border = IdeBorderFactory.createBorder(SideBorder.BOTTOM)
    logsPanel.isCollapsed = true
    consoleComponent.add(logsPanel)

    val stacksPanel = CollapsiblePanel("Server stacks")
    stacksPanel.border = IdeBorderFactory.createBorder(SideBorder.BOTTOM)
    stacksPanel.isCollapsed = true
    consoleComponent.add(stacksPanel)

    val metricsPanel = CollapsiblePanel("Server metrics")
    metricsPanel.border = IdeBorderFactory.createBorder(SideBorder.BOTTOM)
    metricsPanel.isCollapsed = true
    consoleComponent.add(metricsPanel)

    // Putting the stack at NORTH keeps the sections at their preferred height at the top, rather
    // than stretched to fill the scroll area.
    val tempPanel = JPanel(BorderLayout())
    tempPanel.add(consoleComponent, BorderLayout.NORTH)
    // The arguments make the panel horizontal (vertical = false) and borderless.
    val content = SimpleToolWindowPanel(false, true)
    content.setContent(JBScrollPane(tempPanel))
    component = content
  }

  override fun dispose() {

  }

}
