/*
 * DefaultTreeModel that also holds a list of TableEventListener objects; this class only stores
 * them, and add and remove return the list's Boolean result.
 */
package com.jetbrains.spark.monitoring.ui.tree

import com.jetbrains.bigdatatools.spark.data.TableEventListener

import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel

open class SparkTreeModel(root: DefaultMutableTreeNode) : DefaultTreeModel(root) {
  private val listeners = mutableListOf<TableEventListener>()

  fun addListener(listener: TableEventListener) = listeners.add(listener)
  fun removeListener(listener: TableEventListener) = listeners.remove(listener)
}
