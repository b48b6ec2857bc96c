/*
 * Fills the Spark monitoring tool window by handing it to the project's controller; DumbAware lets
 * this run while the IDE is indexing.
 */
package com.jetbrains.spark.monitoring.toolwindow

import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory

class SparkMonitoringToolWindowFactory : ToolWindowFactory, DumbAware {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    SparkMonitoringToolWindowController.getInstance(project).setUp(toolWindow)
  }
}
