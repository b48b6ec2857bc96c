package com.jetbrains.spark.monitoring.rfs.panel

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.projectview.nodes.CustomDoubleClickable
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.spark.monitoring.rfs.driver.SparkMonitoringDriver
import com.jetbrains.spark.monitoring.toolwindow.SparkMonitoringToolWindowController

/**
 * Tree node for a Spark connection that never expands. A double click asks the project's
 * monitoring tool window controller to focus on this connection, keyed by the connection's
 * innerId.
 */
class SparkMonitoringNode(project: Project?, override val driver: SparkMonitoringDriver) : RfsMountNode(project, driver), CustomDoubleClickable {

  override fun isAlwaysLeaf() = true

  override fun onDoubleClick(): Boolean {
    // Without a project there is no controller to ask, yet the click still returns true.
    val project = project ?: return true
    val data = driver.connectionData
    val controller = SparkMonitoringToolWindowController.getInstance(project)
    controller.focusOnJob(data.innerId, -1)

    return true
  }
}
