/*
 * Tree model wrapper that asks the optimizer first and falls back to the delegate when the
 * optimizer returns null.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import javax.swing.tree.TreeModel

class ViewOptimizingTreeModel(delegate: TreeModel, private val optimizer: ViewOptimizer) : MyTreeModelWrapper(delegate) {
  override fun isLeaf(node: Any?): Boolean = optimizer.fastIsLeaf(node) ?: super.isLeaf(node)
  override fun getChildCount(parent: Any?): Int = optimizer.fastChildCount(parent) ?: super.getChildCount(parent)
}
