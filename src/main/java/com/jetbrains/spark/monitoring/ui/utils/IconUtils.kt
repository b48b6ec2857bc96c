package com.jetbrains.spark.monitoring.ui.utils

import com.intellij.icons.AllIcons.RunConfigurations
import com.jetbrains.spark.monitoring.data.ApplicationStatus
import com.jetbrains.spark.monitoring.data.JobStatus
import com.jetbrains.spark.monitoring.data.StageStatus
import com.jetbrains.spark.monitoring.data.TaskStatus
import com.jetbrains.spark.monitoring.ui.table.renderers.SparkStatusIconRenderer
import javax.swing.Icon

/**
 * The icon of each status, as the tables' status renderer shows it.
 */
object IconUtils {
  fun getIconForApplicationStatus(status: ApplicationStatus): Icon = when (status) {
    ApplicationStatus.RUNNING -> RunConfigurations.TestState.Run_run
    ApplicationStatus.COMPLETED -> RunConfigurations.TestPassed
  }

  fun getIconForJobStatus(status: JobStatus): Icon = getIconForStatus(status)

  fun getIconForStageStatus(status: StageStatus): Icon = getIconForStatus(status)

  fun getIconForTaskStatus(status: TaskStatus): Icon = getIconForStatus(status)

  /**
   * The icon of a job, stage or task status: the renderer's map is keyed by the upper-case status,
   * with a space for the underscore (TaskStatus.GET_RESULT is "GET RESULT").
   */
  private fun getIconForStatus(status: Enum<*>): Icon =
    SparkStatusIconRenderer.defaultIcons.getValue(status.name.replace('_', ' '))
}
