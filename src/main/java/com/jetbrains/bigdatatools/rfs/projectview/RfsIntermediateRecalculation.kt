/*
 * Asks the node held in the shared ref to recalculate its children if it is an
 * RfsCachedChildrenNode; otherwise it does nothing and returns null.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsCachedChildrenNode
import kotlin.jvm.internal.Ref

internal class RfsIntermediateRecalculation(
  private val currentNode: Ref.ObjectRef<AbstractTreeNode<*>>,
) : () -> Unit? {
  override fun invoke(): Unit? =
    (currentNode.element as? RfsCachedChildrenNode<*>)?.scheduleChildrenRecalculation()
}
