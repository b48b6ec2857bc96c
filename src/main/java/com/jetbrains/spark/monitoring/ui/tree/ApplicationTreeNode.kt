/*
 * Root node of the job tree: each JobInfo it is given becomes a JobTreeNode child.
 */
package com.jetbrains.spark.monitoring.ui.tree

import com.jetbrains.spark.monitoring.data.JobInfo
import javax.swing.JTree

class ApplicationTreeNode(tree: JTree) : SparkTreeContainerNode<JobInfo>(tree) {
  override fun toString() = ""
  override fun addElement(element: JobInfo) {
    add(JobTreeNode(tree, element))
  }
}
