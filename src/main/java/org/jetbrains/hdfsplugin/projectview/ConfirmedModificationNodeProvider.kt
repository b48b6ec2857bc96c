/*
 * Supplies project-view nodes for S3 and Hadoop file system drivers, using directory, file and
 * mount node variants whose modification-confirmation checks answer true. isSupported limits the
 * provider to those two driver kinds. createNode picks the variant by fileInfo.isDirectory, and
 * createMountNode builds the root node for a driver.
 */
package org.jetbrains.hdfsplugin.projectview

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.client.FileMetaInfoProvider
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.RfsNodeProvider
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver
import org.jetbrains.hdfsplugin.projectview.nodes.ConfirmedModificationDirectoryNode
import org.jetbrains.hdfsplugin.projectview.nodes.ConfirmedModificationFileNode
import org.jetbrains.hdfsplugin.projectview.nodes.ConfirmedModificationMountNode

internal class ConfirmedModificationNodeProvider : RfsNodeProvider {
  /**
   * The is-checks also accept subclasses of S3Driver or HadoopFsDriver; any other driver gets
   * false.
   */
  override fun isSupported(project: Project, driver: Driver): Boolean = driver is S3Driver || driver is HadoopFsDriver

  /**
   * Only files get a FileMetaInfoProvider, looked up with getSuitable for this entry; the file
   * node's constructor accepts null there.
   */
  override fun createNode(project: Project?, fileInfo: FileInfo): RfsAbstractFileNode = if (fileInfo.isDirectory)
    ConfirmedModificationDirectoryNode(project, fileInfo)
  else
    ConfirmedModificationFileNode(project, fileInfo, FileMetaInfoProvider.getSuitable(fileInfo, project))

  override fun createMountNode(project: Project?, driver: Driver): RfsMountNode = ConfirmedModificationMountNode(project, driver)
}
