/*
 * Constant id and display name that SparkConnectionGroup passes when registering its group.
 */
package com.jetbrains.spark.monitoring.settings

object SparkMonitoringSettingsIds {
  const val GROUP_ID = "SparkMonitoringConnections"
  const val GROUP_NAME = "Spark Monitoring"
}
