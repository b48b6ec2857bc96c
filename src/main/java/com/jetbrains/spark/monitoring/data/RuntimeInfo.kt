/*
 * The Java and Scala runtime of a Spark application.
 */
package com.jetbrains.spark.monitoring.data

import com.jetbrains.bigdatatools.data.RemoteInfo

data class RuntimeInfo(val javaVersion: String, val javaHome: String, val scalaVersion: String) : RemoteInfo {
  companion object {
    /**
     * Shows all three fields in declaration order.
     */
    val renderableColumns = listOf(RuntimeInfo::javaVersion, RuntimeInfo::javaHome, RuntimeInfo::scalaVersion)
  }
}
