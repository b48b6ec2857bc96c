/*
 * Describes one task attempt of a stage; Moshi reads the JSON field taskId into id, and status
 * renders as an icon. taskMetrics is carried on each task but hidden from the table.
 */
package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.table.renderers.CustomRendering
import com.jetbrains.bigdatatools.table.renderers.DurationRendering
import com.jetbrains.bigdatatools.table.renderers.NoRendering
import com.jetbrains.spark.monitoring.ui.table.renderers.SparkStatusIconRenderer
import com.squareup.moshi.Json
import java.util.Date

data class TaskInfo(
  @Json(name = "taskId") val id: Long,
  val index: Int,
  val attempt: Int = 0,
  val launchTime: Date? = null,
  @property:DurationRendering val duration: Long? = null,
  val executorId: String = "",
  val host: String = "",
  @property:CustomRendering(SparkStatusIconRenderer::class) val status: TaskStatus,
  val taskLocality: TaskLocality? = null,
  val speculative: Boolean = false,
  val errorMessage: String? = null,
  @property:NoRendering val taskMetrics: TaskMetrics? = null
) : RemoteInfo {
  companion object {
    /**
     * Lists every property except taskMetrics.
     */
    val renderableColumns = listOf(TaskInfo::id, TaskInfo::index, TaskInfo::attempt, TaskInfo::status, TaskInfo::launchTime,
                                   TaskInfo::duration, TaskInfo::executorId, TaskInfo::host, TaskInfo::taskLocality,
                                   TaskInfo::speculative, TaskInfo::errorMessage)
  }
}
