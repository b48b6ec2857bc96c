/*
 * Builds an action that refreshes one tree path: it notifies the tree unless a cached-children
 * node has no pending UI update, then optionally passes each child path to the pane's
 * onNodeChanged, which repeats this downwards.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsCachedChildrenNode
import javax.swing.tree.TreePath

internal fun RfsProjectPaneDoNodeChanged(
  pane: RfsProjectPane,
  nodePath: TreePath,
  notifyTree: RfsProjectPaneNotifyTree,
  propagateUpdateDownwards: Boolean,
  refreshChildren: Boolean,
  showRefreshIcon: Boolean,
): () -> Unit = {
  val node = nodePath.lastPathComponent
  val shouldNotifyTree = if (node is RfsCachedChildrenNode<*>) {
    // The flag is cleared here, so each pending update notifies the tree once.
    when {
      node.shouldUpdateUi -> {
        node.shouldUpdateUi = false
        true
      }
      else -> false
    }
  }
  else {
    true
  }
  if (shouldNotifyTree) {
    notifyTree()
  }
  if (propagateUpdateDownwards) {
    // Uninitialized cached-children nodes yield null, so propagation stops without loading their
    // children.
    val myNode = nodePath.getLastPathComponent()
    val children: Collection<AbstractTreeNode<*>>? = when (myNode) {
      is RfsCachedChildrenNode<*> -> {
        when (myNode.isInitialized) {
          true -> myNode.getChildren()
          false -> null
        }
      }
      is AbstractTreeNode<*> -> myNode.getChildren()
      else -> null
    }
    children?.mapTo(mutableListOf(), nodePath::pathByAddingChild)?.forEach { pathAndCls ->
      val lastComponent = pathAndCls.lastPathComponent
      // Children whose cached list is not initialized get refreshChildren false, so propagation
      // never forces them to refresh.
      when (lastComponent) {
        is RfsCachedChildrenNode<*> -> pane.onNodeChanged(
          pathAndCls,
          refreshChildren = refreshChildren && lastComponent.isInitialized,
          propagateUpdateDownwards = propagateUpdateDownwards,
          showRefreshIcon = showRefreshIcon,
        )
        else -> pane.onNodeChanged(
          pathAndCls,
          refreshChildren = refreshChildren,
          propagateUpdateDownwards = propagateUpdateDownwards,
          showRefreshIcon = showRefreshIcon,
        )
      }
    }
  }
}
