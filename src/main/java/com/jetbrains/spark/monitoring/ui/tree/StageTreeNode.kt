/*
 * Container node for one stage whose children are task leaves built from TaskInfo elements; its
 * label reads like "Stage: 3 name: map (5/8)", with 5 completed of 8 tasks.
 */
package com.jetbrains.spark.monitoring.ui.tree

import com.jetbrains.spark.monitoring.data.StageInfo
import com.jetbrains.spark.monitoring.data.TaskInfo

import javax.swing.JTree

class StageTreeNode(tree: JTree, val stageInfo: StageInfo) : SparkTreeContainerNode<TaskInfo>(tree) {


  override fun toString(): String {
    return "Stage: ${stageInfo.id} name: ${stageInfo.name} (${stageInfo.numCompleteTasks}" +
           '/' + "${stageInfo.numTasks})"
  }

  override fun addElement(element: TaskInfo) {
    add(TaskTreeNode(tree, element))
  }
}
