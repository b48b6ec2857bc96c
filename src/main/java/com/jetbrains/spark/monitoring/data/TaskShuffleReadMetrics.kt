/*
 * Holds one task's shuffle-read counters and a lazily built name-to-getter map for reading any of
 * them by name.
 */
package com.jetbrains.spark.monitoring.data

import kotlin.reflect.full.createType
import kotlin.reflect.full.declaredMemberProperties

data class TaskShuffleReadMetrics(
  val remoteBlocksFetched: Long,
  val localBlocksFetched: Long,
  val fetchWaitTime: Long,
  val remoteBytesRead: Long,
  val remoteBytesReadToDisk: Long = 0,
  val localBytesRead: Long,
  val recordsRead: Long
) {
  companion object {
    val fieldsMap: HashMap<String, (TaskShuffleReadMetrics) -> Long> by lazy {
      val fields = HashMap<String, (TaskShuffleReadMetrics) -> Long>()
      // Only non-null Long properties pass the filter, which here is all seven, each keyed by its
      // name, e.g. "fetchWaitTime".
      TaskShuffleReadMetrics::class.declaredMemberProperties
        .filter { it.returnType == Long::class.createType() }
        .forEach { fields[it.name] = { metrics -> it.get(metrics) as Long } }
      fields
    }
  }
}
