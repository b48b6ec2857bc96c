/*
 * Connects Spark connections to the remote file tree. It accepts only SparkMonitoringDriver,
 * builds a SparkMonitoringNode as the mount node and passes plain file entries to a new default
 * provider.
 */
package com.jetbrains.spark.monitoring.rfs.panel

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.DefaultNodeProvider
import com.jetbrains.bigdatatools.rfs.projectview.RfsNodeProvider
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.spark.monitoring.rfs.driver.SparkMonitoringDriver

class SparkMonitoringNodeProvider : RfsNodeProvider {
  override fun isSupported(project: Project, driver: Driver) = driver is SparkMonitoringDriver

  /**
   * The driver lists no files, so any file info gets the default node.
   */
  override fun createNode(project: Project?, fileInfo: FileInfo): RfsAbstractFileNode = DefaultNodeProvider().createNode(project, fileInfo)

  /**
   * The cast throws ClassCastException for any other driver type, so callers must check
   * isSupported first.
   */
  override fun createMountNode(project: Project?, driver: Driver): RfsMountNode {
    return SparkMonitoringNode(project, driver as SparkMonitoringDriver)
  }
}
