package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo

/**
 * An application's environment: each list holds [name, value] rows. EnvironmentRequestProcessor shows every property of this
 * class as one table, so it holds only the runtime and such lists.
 */
data class EnvironmentInfo(
  val runtime: RuntimeInfo,
  val sparkProperties: List<List<String>> = emptyList(),
  val hadoopProperties: List<List<String>> = emptyList(),
  val systemProperties: List<List<String>> = emptyList(),
  val metricsProperties: List<List<String>> = emptyList(),
  val classpathEntries: List<List<String>> = emptyList()
) : RemoteInfo {
  companion object {
    val renderableColumns = listOf(EnvironmentInfo::runtime, EnvironmentInfo::sparkProperties, EnvironmentInfo::hadoopProperties,
                                   EnvironmentInfo::systemProperties, EnvironmentInfo::metricsProperties,
                                   EnvironmentInfo::classpathEntries)
  }
}
