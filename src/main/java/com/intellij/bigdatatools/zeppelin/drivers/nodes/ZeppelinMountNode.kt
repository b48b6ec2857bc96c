/*
 * Root node for a Zeppelin driver connection, built by ZeppelinNodeProvider.createMountNode. Its
 * only change to the base mount node is the order of its children.
 */
package com.intellij.bigdatatools.zeppelin.drivers.nodes

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode

class ZeppelinMountNode(project: Project?, driver: Driver) : RfsMountNode(project, driver), ZeppelinNode {
  /**
   * compareBy puts false before true for each key in turn. The trash node goes last, directories
   * come before files, and ties sort by name: [trash, b.zpln, dirA] becomes dirA, b.zpln, trash. A
   * node without file info has a null name, which sorts first.
   */
  override fun getChildrenComparator(): Comparator<AbstractTreeNode<*>> =
    compareBy<AbstractTreeNode<*>>(
      { item -> item is ZeppelinTrashNode },
      { item -> item !is RfsDirectoryNode },
      { item -> (item as? AbstractFileInfoNode)?.fileInfo?.name }
    )
}
