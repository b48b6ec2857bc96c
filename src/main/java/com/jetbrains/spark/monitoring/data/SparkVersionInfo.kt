/*
 * The Spark version a server reports, shown as its single column.
 */
package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo

data class SparkVersionInfo(val spark: String) : RemoteInfo {
  companion object {
    val renderableColumns = listOf(SparkVersionInfo::spark)
  }
}
