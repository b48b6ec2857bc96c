/*
 * Creates the Hadoop tool window and gives its content setup to the project's
 * HadoopToolWindowController. It is DumbAware, so it can be used while indexing runs.
 */
package com.jetbrains.hadoop.toolwindow

import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil

class HadoopToolWindowFactory : ToolWindowFactory, DumbAware {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    val controller = HadoopToolWindowController.getInstance(project)
    controller.setUp(toolWindow)
  }

  /**
   * The window is offered only when BdIdeRegistryUtil reports that internal features are
   * available.
   */
  override fun shouldBeAvailable(project: Project) = BdIdeRegistryUtil.isInternalFeaturesAvailable()

  /**
   * Sets the stripe title before any content is created.
   */
  override fun init(toolWindow: ToolWindow) {
    toolWindow.stripeTitle = "Hadoop"
  }
}
