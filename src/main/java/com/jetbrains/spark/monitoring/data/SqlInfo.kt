package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.table.renderers.CustomRendering
import com.jetbrains.bigdatatools.table.renderers.DurationRendering
import com.jetbrains.spark.monitoring.ui.table.renderers.SqlStatusIconRenderer
import java.util.Date

/**
 * One SQL query of the SQL page, named as Spark's own SQL endpoint names the fields. status is RUNNING, COMPLETED or FAILED.
 */
data class SqlInfo(
  val id: Long,
  @property:CustomRendering(SqlStatusIconRenderer::class) val status: String,
  val description: String,
  val submissionTime: Date?,
  @property:DurationRendering val duration: Long,
  val runningJobIds: List<Int> = emptyList(),
  val successJobIds: List<Int> = emptyList(),
  val failedJobIds: List<Int> = emptyList()
) : RemoteInfo {
  companion object {
    val renderableColumns = listOf(SqlInfo::id, SqlInfo::status, SqlInfo::description, SqlInfo::submissionTime, SqlInfo::duration,
                                   SqlInfo::runningJobIds, SqlInfo::successJobIds, SqlInfo::failedJobIds)
  }
}
