/*
 * Describes one Spark stage attempt with its task counts, times, input and output, shuffle and
 * spill totals. Moshi reads the JSON field stageId into id. Status renders as an icon, and the
 * size and time fields render according to their annotations.
 */
package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.table.renderers.CustomRendering
import com.jetbrains.bigdatatools.table.renderers.DataSizeRendering
import com.jetbrains.bigdatatools.table.renderers.DurationRendering
import com.jetbrains.spark.monitoring.ui.table.renderers.SparkStatusIconRenderer
import com.squareup.moshi.Json
import java.util.Date

/**
 * Only status and id are required; every other field defaults to 0, an empty string or null.
 */
data class StageInfo(
  @property:CustomRendering(SparkStatusIconRenderer::class) val status: StageStatus,
  @Json(name = "stageId") val id: Int,
  val attemptId: Int = 0,
  val name: String = "",
  val description: String? = null,
  val numTasks: Int = 0,
  val numActiveTasks: Int = 0,
  val numCompleteTasks: Int = 0,
  val numFailedTasks: Int = 0,
  val numKilledTasks: Int = 0,
  val submissionTime: Date? = null,
  val completionTime: Date? = null,
  val failureReason: String? = null,
  @property:DurationRendering val executorRunTime: Long = 0,
  @property:DataSizeRendering val inputBytes: Long = 0,
  val inputRecords: Long = 0,
  @property:DataSizeRendering val outputBytes: Long = 0,
  val outputRecords: Long = 0,
  @property:DataSizeRendering val shuffleReadBytes: Long = 0,
  val shuffleReadRecords: Long = 0,
  @property:DataSizeRendering val shuffleWriteBytes: Long = 0,
  val shuffleWriteRecords: Long = 0,
  @property:DataSizeRendering val memoryBytesSpilled: Long = 0,
  @property:DataSizeRendering val diskBytesSpilled: Long = 0,
  val schedulingPool: String? = null
) : RemoteInfo {
  companion object {
    /**
     * numActiveTasks, numKilledTasks, completionTime, the record counts and schedulingPool are
     * left out, and failureReason is shown last.
     */
    val renderableColumns = listOf(StageInfo::id, StageInfo::attemptId, StageInfo::status, StageInfo::name, StageInfo::description,
                                   StageInfo::submissionTime, StageInfo::numTasks, StageInfo::numCompleteTasks, StageInfo::numFailedTasks,
                                   StageInfo::executorRunTime, StageInfo::inputBytes, StageInfo::outputBytes, StageInfo::shuffleReadBytes,
                                   StageInfo::shuffleWriteBytes, StageInfo::memoryBytesSpilled, StageInfo::diskBytesSpilled,
                                   StageInfo::failureReason)
  }
}
