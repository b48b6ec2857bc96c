/*
 * Describes one Spark job; Moshi reads the JSON field jobId into id. Status renders as an icon,
 * and totalStages is derived from the stage id list.
 */
package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.table.renderers.CustomRendering
import com.jetbrains.spark.monitoring.ui.table.renderers.SparkStatusIconRenderer
import com.squareup.moshi.Json
import java.util.Date

/**
 * status has no default, so every job must carry one.
 */
data class JobInfo(
  @Json(name = "jobId") val id: Int,
  val name: String,
  val description: String? = null,
  val submissionTime: Date? = null,
  val completionTime: Date? = null,
  val stageIds: List<Int> = emptyList(),
  val jobGroup: String? = null,
  @property:CustomRendering(SparkStatusIconRenderer::class) val status: JobStatus,
  val numTasks: Int = 0,
  val numActiveTasks: Int = 0,
  val numCompletedTasks: Int = 0,
  val numSkippedTasks: Int = 0,
  val numFailedTasks: Int = 0,
  val numKilledTasks: Int = 0,
  val numActiveStages: Int = 0,
  val numCompletedStages: Int = 0,
  val numSkippedStages: Int = 0,
  val numFailedStages: Int = 0
) : RemoteInfo {
  /**
   * The size of stageIds; for example, [3, 4, 5] gives 3.
   */
  val totalStages: Int get() = stageIds.size

  companion object {
    /**
     * Only these twelve properties are shown; the active, skipped and killed counts stay hidden.
     */
    val renderableColumns = listOf(JobInfo::id, JobInfo::status, JobInfo::name, JobInfo::description, JobInfo::jobGroup,
                                   JobInfo::submissionTime, JobInfo::completionTime, JobInfo::totalStages, JobInfo::numCompletedStages,
                                   JobInfo::numTasks, JobInfo::numCompletedTasks, JobInfo::numFailedTasks)
  }
}
