/*
 * Base node for a remote file or directory, holding its FileInfo and Driver. The FileInfo can be
 * replaced with a fresh status fetched through the driver. Neither source nor target changes
 * require confirmation by default. Equality also compares the current FileInfo.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo

abstract class RfsAbstractFileNode(project: Project?, fileInfo: FileInfo, override val driver: Driver)
  : RfsCachedChildrenNode<FileInfo>(project, fileInfo), AbstractFileInfoNode {
  override var fileInfo = fileInfo

  override fun requireSourceModificationConfirmation() = false

  override fun requireTargetModificationConfirmation() = false

  fun isFileInfoModified() = fileInfo.isModified()

  /**
   * If the driver returns null the old FileInfo is kept, but update() runs either way.
   */
  fun refreshFileInfo(path: String = fileInfo.path) {
    driver.getFileStatus(path)?.let { fileInfo = it }
    update()
  }

  /**
   * Filled on the first hashCode call and never reset, so later FileInfo replacements do not
   * change the hash.
   */
  private var cachedHash: Int? = null

  override fun hashCode(): Int {
    if (cachedHash == null) cachedHash = super.hashCode()

    return cachedHash!!
  }

  override fun equals(other: Any?) = super.equals(other) && ((other as? RfsAbstractFileNode)?.fileInfo == fileInfo)

  /**
   * Path component 0 is the root, so this expects the node's ancestor directly under the root to
   * be an RfsMountNode. Any other type fails the cast.
   */
  fun getMountNode() = getPath()
    .getPathComponent(1) as RfsMountNode
}
