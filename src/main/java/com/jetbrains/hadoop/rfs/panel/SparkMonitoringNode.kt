/*
 * Shows a Hadoop connection as a leaf mount node that never expands into files. Double-clicking it
 * opens the project's Hadoop tool window panel instead.
 */
package com.jetbrains.hadoop.rfs.panel

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.projectview.nodes.CustomDoubleClickable
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.hadoop.rfs.driver.HadoopDriver
import com.jetbrains.hadoop.toolwindow.HadoopToolWindowController

class SparkMonitoringNode(project: Project?, override val driver: HadoopDriver) : RfsMountNode(project, driver), CustomDoubleClickable {
  override fun isAlwaysLeaf() = true

  /**
   * Returns true even with a null project, in which case no panel is shown.
   */
  override fun onDoubleClick(): Boolean {
    project?.let { project ->
      val controller = HadoopToolWindowController.getInstance(project)
      controller.showPanel()
    }
    return true
  }
}
