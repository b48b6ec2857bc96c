/*
 * Tree node whose children mirror a DataModel: setModel stores the model and rebuilds at once, and
 * each afterDataChanged clears the children, passes every element to the subclass's addElement,
 * then tells the tree's DefaultTreeModel this subtree changed.
 */
package com.jetbrains.spark.monitoring.ui.tree

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.spark.monitoring.models.DataModel

import javax.swing.JTree
import javax.swing.tree.DefaultTreeModel

abstract class SparkTreeContainerNode<T : RemoteInfo>(tree: JTree) : SparkTreeNode(tree), TableEventListener {
  /**
   * This must be set through setModel before afterDataChanged runs, or the lateinit read throws.
   */
  private lateinit var data: DataModel<T>

  init {
    allowsChildren = true
  }

  override fun isLeaf(): Boolean {
    return false
  }

  fun setModel(data: DataModel<T>) {
    this.data = data
    afterDataChanged()
  }

  override fun beforeDataChanged() {
  }

  override fun afterDataChanged() {
    removeAllChildren()
    data.data.forEach {
      @Suppress("UNCHECKED_CAST")
      addElement(it as T)
    }

    val treeModel = tree.model as DefaultTreeModel
    treeModel.nodeStructureChanged(this)
  }

  abstract fun addElement(element: T)
}
