/*
 * Resolves a tree path step by step. Each call applies the pending conditions in order to the
 * current node, moving down while a condition returns a node. It returns the path only once every
 * condition is used up, and null otherwise, so the caller can call again. Progress is kept in the
 * shared Ref holders.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.getPath
import kotlin.jvm.internal.Ref
import javax.swing.tree.TreePath

internal class RfsIntermediatePathResolver(
  private val conditions: Ref.ObjectRef<List<(AbstractTreeNode<*>) -> AbstractTreeNode<*>?>>,
  private val currentNode: Ref.ObjectRef<AbstractTreeNode<*>>,
) : () -> TreePath? {
  // Walks down through the satisfied conditions; the path is known only once none remain.
  override fun invoke() = if (conditions.element.isEmpty()) {
    currentNode.element.getPath()
  }
  else {
    conditions.element = conditions.element.dropWhile { cond ->
      val node = cond(currentNode.element)
      if (node != null) {
        // An existing parent is kept; only a detached node is hooked under the current one.
        if (node.parent == null)
          node.parent = currentNode.element
        currentNode.element = node
        true
      }
      else
        false
    }

    if (conditions.element.isEmpty()) {
      currentNode.element.getPath()
    }
    else
      null
  }
}
