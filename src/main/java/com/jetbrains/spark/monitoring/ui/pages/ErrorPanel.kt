/*
 * Builds the placeholder shown when page data fails to load. It has an error icon with a
 * "Connection problem." label and an "Open settings" link for this connection, and when a message
 * is given, that text appears on a line below. Vertical glue above and below keeps the block
 * centered.
 */
package com.jetbrains.spark.monitoring.ui.pages

import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import com.intellij.ui.components.labels.LinkLabel
import com.intellij.ui.scale.JBUIScale
import com.jetbrains.spark.monitoring.toolwindow.SparkMonitoringToolWindowController
import java.awt.Component
import java.awt.Dimension
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants

class ErrorPanel(project: Project, connectionId: String, message: String? = null) : JPanel() {

  init {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    val errorLabel = JLabel("Connection problem. ", AllIcons.General.Error, SwingConstants.LEFT)

    // A click opens the settings of the connection whose id was passed to the constructor, within
    // the given project.
    val linkLabel = LinkLabel.create("Open settings") {
      SparkMonitoringToolWindowController.openConnectionSettings(project, connectionId)
    }

    val horizontalPanel = JPanel().apply {
      layout = BoxLayout(this, BoxLayout.X_AXIS)
    }
    horizontalPanel.add(errorLabel)
    horizontalPanel.add(linkLabel)

    // Together with the glue added after the content, this splits spare height evenly, so the
    // content stays vertically centered.
    add(Box.createVerticalGlue())
    horizontalPanel.alignmentX = Component.CENTER_ALIGNMENT
    add(horizontalPanel)
    if (message != null) {
      // The gap is a 5-pixel spacing scaled for screen DPI. It is added only when there is a
      // message, so the plain layout has no trailing gap.
      add(Box.createRigidArea(Dimension(0, JBUIScale.scale(5))))
      val label = JLabel(message)
      label.alignmentX = Component.CENTER_ALIGNMENT
      add(label)
    }
    add(Box.createVerticalGlue())
  }

}
