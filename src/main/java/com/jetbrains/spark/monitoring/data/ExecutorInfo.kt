/*
 * Describes one Spark executor with its memory, disk, task, time and shuffle totals. The
 * annotations mark which fields render as data sizes or durations. renderableColumns picks which
 * fields are shown and in what order.
 */
package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.table.renderers.DataSizeRendering
import com.jetbrains.bigdatatools.table.renderers.DurationRendering
import java.util.Date

/**
 * Every counter defaults to 0 and isActive to true, so an executor built without them reads as
 * active with nothing recorded.
 */
data class ExecutorInfo(
  val id: String,
  val hostPort: String,
  val isActive: Boolean = true,
  val rddBlocks: Int = 0,
  @property:DataSizeRendering val memoryUsed: Long = 0,
  @property:DataSizeRendering val diskUsed: Long = 0,
  val totalCores: Int = 0,
  val maxTasks: Int = 0,
  val activeTasks: Int = 0,
  val failedTasks: Int = 0,
  val completedTasks: Int = 0,
  val totalTasks: Int = 0,
  @property:DurationRendering val totalDuration: Long = 0,
  @property:DurationRendering val totalGCTime: Long = 0,
  @property:DataSizeRendering val totalInputBytes: Long = 0,
  @property:DataSizeRendering val totalShuffleRead: Long = 0,
  @property:DataSizeRendering val totalShuffleWrite: Long = 0,
  @property:DataSizeRendering val maxMemory: Long = 0,
  val addTime: Date? = null,
  val removeTime: Date? = null,
  val removeReason: String? = null
) : RemoteInfo {
  companion object {
    /**
     * maxTasks and removeTime are left out; maxMemory is moved up next to memoryUsed, out of
     * declaration order.
     */
    val renderableColumns = listOf(ExecutorInfo::id, ExecutorInfo::hostPort, ExecutorInfo::isActive, ExecutorInfo::rddBlocks,
                                   ExecutorInfo::memoryUsed, ExecutorInfo::maxMemory, ExecutorInfo::diskUsed, ExecutorInfo::totalCores,
                                   ExecutorInfo::activeTasks, ExecutorInfo::failedTasks, ExecutorInfo::completedTasks,
                                   ExecutorInfo::totalTasks, ExecutorInfo::totalDuration, ExecutorInfo::totalGCTime,
                                   ExecutorInfo::totalInputBytes, ExecutorInfo::totalShuffleRead, ExecutorInfo::totalShuffleWrite,
                                   ExecutorInfo::addTime, ExecutorInfo::removeReason)
  }
}
