/*
 * Leaf node for one task that accepts no children, reports depth 0 and labels itself with the task
 * index, id and duration.
 */
package com.jetbrains.spark.monitoring.ui.tree

import com.jetbrains.spark.monitoring.data.TaskInfo

import javax.swing.JTree

class TaskTreeNode(tree: JTree, val taskInfo: TaskInfo) : SparkTreeNode(tree) {

  init {
    allowsChildren = false
  }

  override fun isLeaf(): Boolean {
    return true
  }

  override fun getDepth(): Int {
    return 0
  }

  override fun toString(): String {
    return "Task: ${taskInfo.index} id: ${taskInfo.id} duration: ${taskInfo.duration}"
  }
}
