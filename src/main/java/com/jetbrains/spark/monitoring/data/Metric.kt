package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo

/**
 * Minimum, quartiles and maximum of one task metric over a stage's tasks.
 */
data class Metric(val name: String, val min: Long, val p25: Long, val median: Long, val p75: Long, val max: Long) : RemoteInfo {
  companion object {
    val renderableColumns = listOf(Metric::name, Metric::min, Metric::p25, Metric::median, Metric::p75, Metric::max)
  }
}
