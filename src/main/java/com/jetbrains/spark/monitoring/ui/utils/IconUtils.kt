package com.jetbrains.spark.monitoring.ui.utils

import com.intellij.icons.AllIcons.RunConfigurations
import com.jetbrains.spark.monitoring.data.ApplicationStatus
import com.jetbrains.spark.monitoring.data.JobStatus
import com.jetbrains.spark.monitoring.data.StageStatus
import com.jetbrains.spark.monitoring.data.TaskStatus
import com.jetbrains.spark.monitoring.ui.SparkMonitoringIcons
import javax.swing.Icon

/**
 * The icon of each status, as the tables' status renderer shows it.
 */
object IconUtils {
  fun getIconForApplicationStatus(status: ApplicationStatus): Icon = when (status) {
    ApplicationStatus.RUNNING -> RunConfigurations.TestState.Run_run
    ApplicationStatus.COMPLETED -> RunConfigurations.TestPassed
  }

  fun getIconForJobStatus(status: JobStatus): Icon = when (status) {
    JobStatus.RUNNING -> RunConfigurations.TestState.Run_run
    JobStatus.SUCCEEDED -> RunConfigurations.TestPassed
    JobStatus.FAILED -> RunConfigurations.TestFailed
    JobStatus.UNKNOWN -> RunConfigurations.TestUnknown
  }

  fun getIconForStageStatus(status: StageStatus): Icon = when (status) {
    StageStatus.ACTIVE -> RunConfigurations.TestState.Run_run
    StageStatus.COMPLETE -> RunConfigurations.TestPassed
    StageStatus.FAILED -> RunConfigurations.TestFailed
    StageStatus.PENDING -> SparkMonitoringIcons.PENDING
    StageStatus.SKIPPED -> RunConfigurations.TestSkipped
  }

  fun getIconForTaskStatus(status: TaskStatus): Icon = when (status) {
    TaskStatus.RUNNING -> RunConfigurations.TestState.Run_run
    TaskStatus.SUCCESS -> RunConfigurations.TestPassed
    TaskStatus.FAILED -> RunConfigurations.TestFailed
    TaskStatus.KILLED -> RunConfigurations.ToolbarSkipped
    TaskStatus.GET_RESULT, TaskStatus.UNKNOWN -> RunConfigurations.TestUnknown
  }
}
