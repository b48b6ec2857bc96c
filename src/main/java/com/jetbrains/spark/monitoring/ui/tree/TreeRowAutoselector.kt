/*
 * Selects a row of a MaterialTree once it has content: the job node whose id matches the requested
 * string, otherwise the root's first child. If the tree already has rows, installOn selects right
 * away; otherwise it adds a model listener that waits for an insert, structure or node change that
 * leaves the root with children, then selects and disposes itself, which removes the listener.
 */
package com.jetbrains.spark.monitoring.ui.tree

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer

import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath

class TreeRowAutoselector private constructor(private val tree: MaterialTree, private val idToSelect: String?) : TreeModelListener, Disposable {
  override fun treeNodesInserted(e: TreeModelEvent?) {
    dataChanged()
  }

  override fun treeStructureChanged(e: TreeModelEvent?) {
    dataChanged()
  }

  override fun treeNodesChanged(e: TreeModelEvent?) {
    dataChanged()
  }

  override fun treeNodesRemoved(e: TreeModelEvent?) {

  }

  /**
   * The root is cast to ApplicationTreeNode, so another root type throws here; disposing after the
   * first selection makes it select only once.
   */
  private fun dataChanged() {
    val model = tree.model
    val root = model.root as ApplicationTreeNode
    if (root.childCount != 0) {
      selectFirstLeaf(tree, idToSelect)
      Disposer.dispose(this)
    }
  }

  override fun dispose() {
    tree.model.removeTreeModelListener(this)
  }

  init {
    tree.model.addTreeModelListener(this)
  }

  companion object {
    private fun selectFirstLeaf(tree: MaterialTree, idToSelect: String?) {
      val root = tree.model.root
      if (root is DefaultMutableTreeNode) {
        val rootNode = root
        if (rootNode.childCount > 0) {
          var nodeToSelect: DefaultMutableTreeNode? = null
          if (idToSelect != null) {
            for (child in rootNode.children()) {
              if (child is JobTreeNode) {
                if (child.jobInfo.id.toString() == idToSelect) {
                  nodeToSelect = child
                  break
                }
              }
            }
          }
          // This is the fallback when no id was given or no job matched; a first child that is not
          // a DefaultMutableTreeNode leaves the selection unchanged.
          if (nodeToSelect == null) {
            nodeToSelect = rootNode.children().nextElement() as? DefaultMutableTreeNode ?: return
          }
          tree.selectionPath = TreePath(nodeToSelect.path)
        }
      }
    }

    fun installOn(tree: MaterialTree, idToSelect: String?) {
      if (tree.rowCount != 0) {
        selectFirstLeaf(tree, idToSelect)
      }
      else {
        val treeFirstRowAutoselector = TreeRowAutoselector(tree, idToSelect)
        // Registered under the tree, the listener is also disposed with the tree if no data ever
        // arrives.
        Disposer.register(tree, treeFirstRowAutoselector)
      }
    }
  }
}
