/*
 * Tree node for one Spark job whose children are StageTreeNodes built from StageInfo.
 */
package com.jetbrains.spark.monitoring.ui.tree

import com.jetbrains.spark.monitoring.data.JobInfo
import com.jetbrains.spark.monitoring.data.StageInfo
import javax.swing.JTree

class JobTreeNode(tree: JTree, val jobInfo: JobInfo) : SparkTreeContainerNode<StageInfo>(tree) {
  /**
   * Example: id 3, group g and 2 of 5 stages complete give "Job: 3 group: g (2/5)".
   */
  override fun toString(): String = "Job: ${jobInfo.id} group: ${jobInfo.jobGroup} " +
                                    "(${jobInfo.numCompletedStages}/${jobInfo.totalStages})"

  override fun addElement(element: StageInfo) {
    add(StageTreeNode(tree, element))
  }
}
