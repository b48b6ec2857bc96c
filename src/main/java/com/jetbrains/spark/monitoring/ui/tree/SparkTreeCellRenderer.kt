/*
 * Draws job, stage and task nodes of the Spark tree as rows of labels. One fixed panel per node
 * kind is built once, and its value labels are overwritten on every call, so the returned
 * component is shared by all cells and shows only the node last asked for; Swing paints it before
 * the next call. Any other value, including the root node whose toString is empty, falls back to a
 * single padded label.
 */
package com.jetbrains.spark.monitoring.ui.tree

import com.jetbrains.spark.monitoring.ui.utils.IconUtils
import java.awt.Component
import java.awt.FlowLayout
import javax.swing.BorderFactory
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.tree.TreeCellRenderer

class SparkTreeCellRenderer : TreeCellRenderer {
  /**
   * Fallback label for values that are not job, stage or task nodes; the 4-pixel empty border on
   * each side pads its text.
   */
  private val label = JLabel().apply {
    border = BorderFactory.createEmptyBorder(4, 4, 4, 4)
    verticalTextPosition = JLabel.CENTER
  }

  /**
   * Static captions such as "Job: " and " name: " are disabled so they draw dimmed, while the
   * value labels beside them stay enabled and get new text for each cell.
   */
  private val jobIcon = JLabel().apply { verticalTextPosition = JLabel.CENTER }
  private val jobLabel = JLabel("Job: ").apply {
    isEnabled = false
    verticalTextPosition = JLabel.CENTER
  }
  private val jobId = JLabel().apply { verticalTextPosition = JLabel.CENTER }
  private val jobNameLabel = JLabel(" name: ").apply {
    isEnabled = false
    verticalTextPosition = JLabel.CENTER
  }
  private val jobTail = JLabel().apply { verticalTextPosition = JLabel.CENTER }

  /**
   * The stage row mirrors the job row: icon, caption, id, caption, and a tail holding the name and
   * task progress.
   */
  private val stageIcon = JLabel().apply { verticalTextPosition = JLabel.CENTER }
  private val stageLabel = JLabel("Stage: ").apply {
    isEnabled = false
    verticalTextPosition = JLabel.CENTER
  }
  private val stageId = JLabel().apply { verticalTextPosition = JLabel.CENTER }
  private val stageNameLabel = JLabel(" name: ").apply {
    isEnabled = false
    verticalTextPosition = JLabel.CENTER
  }
  private val stageTail = JLabel().apply { verticalTextPosition = JLabel.CENTER }

  /**
   * The task row has no name; it shows id, index and duration, each after its own dimmed caption.
   */
  private val taskIcon = JLabel().apply { verticalTextPosition = JLabel.CENTER }
  private val taskLabel = JLabel("Task: ").apply {
    isEnabled = false
    verticalTextPosition = JLabel.CENTER
  }
  private val taskId = JLabel().apply { verticalTextPosition = JLabel.CENTER }
  private val taskIndexLabel = JLabel(" index: ").apply {
    isEnabled = false
    verticalTextPosition = JLabel.CENTER
  }
  private val taskIndex = JLabel().apply { verticalTextPosition = JLabel.CENTER }
  private val taskDurationLabel = JLabel(" duration: ").apply {
    isEnabled = false
    verticalTextPosition = JLabel.CENTER
  }
  private val taskDuration = JLabel().apply { verticalTextPosition = JLabel.CENTER }

  /**
   * FlowLayout.LEFT lays each row's labels out left-aligned in the order they are added, so
   * changing the add order changes the displayed order.
   */
  private val jobPanel = JPanel(FlowLayout(FlowLayout.LEFT)).apply {
    add(jobIcon)
    add(jobLabel)
    add(jobId)
    add(jobNameLabel)
    add(jobTail)
  }
  private val stagePanel = JPanel(FlowLayout(FlowLayout.LEFT)).apply {
    add(stageIcon)
    add(stageLabel)
    add(stageId)
    add(stageNameLabel)
    add(stageTail)
  }
  private val taskPanel = JPanel(FlowLayout(FlowLayout.LEFT)).apply {
    add(taskIcon)
    add(taskLabel)
    add(taskId)
    add(taskIndexLabel)
    add(taskIndex)
    add(taskDurationLabel)
    add(taskDuration)
  }


  override fun getTreeCellRendererComponent(
    tree: JTree?, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean
  ): Component =
    when (value) {
      is JobTreeNode -> {
        jobIcon.icon = IconUtils.getIconForJobStatus(value.jobInfo.status)
        jobId.text = value.jobInfo.id.toString()
        // Example: name "count" with 1 of 4 stages done gives the tail "count (1/4)"; unlike
        // JobTreeNode.toString, this shows the job name rather than the job group.
        jobTail.text =
          value.jobInfo.name + " (${value.jobInfo.numCompletedStages}/${value.jobInfo.totalStages})"
        jobPanel
      }
      is StageTreeNode -> {
        stageIcon.icon = IconUtils.getIconForStageStatus(value.stageInfo.status)
        stageId.text = value.stageInfo.id.toString()
        stageTail.text = value.stageInfo.name + " (${value.stageInfo.numCompleteTasks}/${value.stageInfo.numTasks})"
        stagePanel
      }
      is TaskTreeNode -> {
        taskIcon.icon = IconUtils.getIconForTaskStatus(value.taskInfo.status)
        taskId.text = value.taskInfo.id.toString()
        taskIndex.text = value.taskInfo.index.toString()
        taskDuration.text = value.taskInfo.duration.toString()
        taskPanel
      }
      else -> {
        // A null value prints as "null" through Kotlin's toString on Any?.
        label.text = value.toString()
        label
      }
    }

}
