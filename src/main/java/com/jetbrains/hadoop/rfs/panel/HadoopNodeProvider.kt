/*
 * Claims only HadoopDriver instances for the remote file panel and mounts each one as a
 * SparkMonitoringNode.
 */
package com.jetbrains.hadoop.rfs.panel

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.RfsNodeProvider
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.hadoop.rfs.driver.HadoopDriver

class HadoopNodeProvider : RfsNodeProvider {
  override fun isSupported(project: Project, driver: Driver): Boolean = driver is HadoopDriver

  override fun createNode(project: Project?, fileInfo: FileInfo): RfsAbstractFileNode {
    TODO("not implemented")
  }

  /**
   * The cast relies on the driver having passed isSupported; any other Driver type would throw
   * ClassCastException here.
   */
  override fun createMountNode(project: Project?, driver: Driver): RfsMountNode = SparkMonitoringNode(project, (driver as HadoopDriver))
}
