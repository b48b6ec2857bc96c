/*
 * Directory node whose Driver comes from its FileInfo. It computes children by listing its path
 * through the driver, passing along the forceExpand flag.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo

abstract class RfsDirectoryNode(project: Project?, fileInfo: FileInfo)
  : RfsAbstractFileNode(project, fileInfo, fileInfo.driver), ExpandableHolder {
  override var forceExpand: Boolean = false

  override fun calculateChildren(): List<AbstractTreeNode<out Any>> {
    return getChildren(driver, fileInfo.path, project, forceExpand)
  }
}
