/*
 * Keeps a MaterialTree's expanded and selected paths across data refreshes: it registers on the
 * tree's SparkTreeModel, captures a TreeState from the root before data changes and reapplies it
 * after, and is unregistered when the tree is disposed.
 */
package com.jetbrains.spark.monitoring.ui.tree

import com.intellij.ide.util.treeView.TreeState
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.spark.data.TableEventListener

import javax.swing.tree.DefaultMutableTreeNode

class TreeSelectionPreserver private constructor(private val tree: MaterialTree) : TableEventListener, Disposable {
  private var state: TreeState? = null
  override fun beforeDataChanged() {
    val model = tree.model
    val root = model.root
    state = TreeState.createOn(tree, root as DefaultMutableTreeNode)
  }

  override fun afterDataChanged() {
    // If no beforeDataChanged came first, state is null and nothing is applied.
    state?.applyTo(tree)
  }

  override fun dispose() {
    (tree.model as SparkTreeModel).removeListener(this)
  }

  init {
    (tree.model as SparkTreeModel).addListener(this)
  }

  companion object {
    fun installOn(tree: MaterialTree) {
      val tableSelectionPreserver = TreeSelectionPreserver(tree)
      Disposer.register(tree, tableSelectionPreserver)
    }
  }
}
