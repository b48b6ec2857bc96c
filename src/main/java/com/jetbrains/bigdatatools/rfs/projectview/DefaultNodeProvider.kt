/*
 * Fallback node factory that builds plain tree nodes for any driver. It makes one mount node per
 * driver. For each file it makes either a directory node or a file node, and the file node carries
 * a metadata provider chosen for that file and project.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.client.FileMetaInfoProvider
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsMountNode

internal class DefaultNodeProvider : RfsNodeProvider {
  /**
   * Accepts every project and driver, so it can always serve when no more specific provider
   * matches.
   */
  override fun isSupported(project: Project, driver: Driver) = true

  override fun createMountNode(project: Project?, driver: Driver): RfsMountNode = SimpleRfsMountNode(project, driver)

  override fun createNode(project: Project?, fileInfo: FileInfo): RfsAbstractFileNode {
    return if (fileInfo.isDirectory) SimpleRfsDirectoryNode(project, fileInfo)
    else SimpleRfsFileNode(project, fileInfo, FileMetaInfoProvider.getSuitable(fileInfo, project))
  }
}
