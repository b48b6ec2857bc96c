/*
 * Finds a node's direct child whose file-info name equals the given name; children without file
 * info never match, and no match gives null.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode

internal class RfsProjectPaneFindChildNode(private val childName: String) : (AbstractTreeNode<*>) -> AbstractTreeNode<*>? {
  override fun invoke(parentNode: AbstractTreeNode<*>): AbstractTreeNode<*>? {
    return parentNode.children.firstOrNull { (it as? AbstractFileInfoNode)?.fileInfo?.name == childName }
  }
}
