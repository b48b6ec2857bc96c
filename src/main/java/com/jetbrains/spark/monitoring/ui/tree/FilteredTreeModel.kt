/*
 * Hides root-level job nodes whose status is outside visibleJobStates, while deeper levels go
 * straight to SparkTreeModel. getChild, getChildCount and getIndexOfChild rescan the root's
 * children on each call and share one visible-only numbering.
 */
package com.jetbrains.spark.monitoring.ui.tree

import com.jetbrains.spark.monitoring.data.JobStatus
import javax.swing.tree.DefaultMutableTreeNode

class FilteredTreeModel(root: DefaultMutableTreeNode) : SparkTreeModel(root) {
  /**
   * Only assigning a new set runs the setter and reload(root); adding to or removing from the
   * current set in place does not call reload.
   */
  var visibleJobStates: HashSet<JobStatus> = HashSet(JobStatus.values().toList())
    set(value) {
      field = value
      reload(root)
    }

  override fun getChild(parent: Any, index: Int): Any {
    if (parent != root) {
      return super.getChild(parent, index)
    }

    // Every root child must be a JobTreeNode or the cast throws. Example: children with statuses
    // A, B, A and only A visible give a count of 2, and index 1 maps to the third node.
    var effectiveIndex = 0
    (parent as DefaultMutableTreeNode).children().asSequence().forEach { item ->
      item as JobTreeNode
      if (visibleJobStates.contains(item.jobInfo.status)) {
        if (effectiveIndex == index) {
          return item
        }
        effectiveIndex++
      }
    }
    return super.getChild(parent, index)
  }

  /**
   * Must use the same visible-only index that getChild uses for root children.
   */
  override fun getIndexOfChild(parent: Any?, child: Any?): Int {
    if (parent != root || child == null) {
      return super.getIndexOfChild(parent, child)
    }

    // Sequence.indexOf gives -1 when the child is hidden or is not a child of the root.
    return (parent as DefaultMutableTreeNode).children().asSequence()
      .filter { visibleJobStates.contains((it as JobTreeNode).jobInfo.status) }
      .indexOf(child)
  }

  override fun getChildCount(parent: Any): Int {
    if (parent != root) {
      return super.getChildCount(parent)
    }

    var count = 0

    (parent as DefaultMutableTreeNode).children().asSequence().forEach { item ->
      item as JobTreeNode
      if (visibleJobStates.contains(item.jobInfo.status)) {
        count++
      }
    }

    return count
  }
}
