/*
 * Contract that a tree pane offers its actions: the current selection as node values and as tree
 * paths, callbacks that update nodes after a remote change, lookup of a driver's mount node, and
 * the Swing component. It is Disposable, so it follows the platform dispose lifecycle.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.Disposable
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import javax.swing.JComponent
import javax.swing.tree.TreePath

interface RfsPaneActionsOwner : Disposable {
  val selectedValues: List<Any>
  /**
   * Can be null, so callers have to check it before use, as in the Make directory action.
   */
  val selectionPaths: Array<TreePath>?
  fun onNodeChanged(nodePath: TreePath, refreshChildren: Boolean = false, propagateUpdateDownwards: Boolean = false,
                    showRefreshIcon: Boolean = false)

  /**
   * Added children are given by name, while removed ones are given as FileInfo.
   */
  fun onNodesAdded(parentPath: TreePath, added: List<String>)
  fun onNodeAdded(parentPath: TreePath, added: String)
  fun onNodesRemoved(parentPath: TreePath, removed: List<FileInfo>)
  fun onNodeRemoved(parentPath: TreePath, removed: FileInfo)
  fun addWithIntermediate(startPath: TreePath, added: String, pathConditions: List<(AbstractTreeNode<*>) -> AbstractTreeNode<*>?>)
  fun getNodeForDriver(driver: Driver): RfsMountNode?
  fun updateNodeForPath(driver: Driver, path: List<String>)

  fun getComponent(): JComponent
}
