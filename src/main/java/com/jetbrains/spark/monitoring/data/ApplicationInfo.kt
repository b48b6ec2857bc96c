/*
 * Describes one Spark application as the applications endpoint returns it, together with its
 * attempts. Status, user, start time and duration are derived from those attempts.
 * renderableColumns sets which properties a table shows and in what order, and attempts is not
 * among them.
 */
package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.table.renderers.DurationRendering
import com.jetbrains.bigdatatools.table.renderers.NoRendering
import java.util.Date

/**
 * With an empty attempts list, status is COMPLETED, because all() is true for an empty list.
 */
data class ApplicationInfo(
  val id: String,
  val name: String,
  val coresGranted: Int? = null,
  val maxCores: Int? = null,
  val coresPerExecutor: Int? = null,
  val memoryPerExecutorMB: Int? = null,
  @property:NoRendering val attempts: List<ApplicationAttemptInfo> = emptyList()
) : RemoteInfo {
  /**
   * Spark's JSON has no status: the application runs while one of its attempts is not completed.
   */
  val status: ApplicationStatus
    get() = if (attempts.all { it.completed }) ApplicationStatus.COMPLETED else ApplicationStatus.RUNNING

  /**
   * These three read only the first attempt and give "", null and 0 when there are no attempts.
   */
  val sparkUser: String get() = attempts.firstOrNull()?.sparkUser ?: ""
  val startTime: Date? get() = attempts.firstOrNull()?.startTime
  @property:DurationRendering val duration: Long get() = attempts.firstOrNull()?.duration ?: 0

  companion object {
    /**
     * Column order follows this list, and the derived properties are included.
     */
    val renderableColumns = listOf(ApplicationInfo::id, ApplicationInfo::name, ApplicationInfo::status, ApplicationInfo::sparkUser,
                                   ApplicationInfo::startTime, ApplicationInfo::duration, ApplicationInfo::coresGranted,
                                   ApplicationInfo::maxCores, ApplicationInfo::coresPerExecutor, ApplicationInfo::memoryPerExecutorMB)
  }
}
