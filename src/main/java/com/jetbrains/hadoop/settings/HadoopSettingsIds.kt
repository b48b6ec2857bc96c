/*
 * Constants for the Hadoop connection group: one identifier and one name.
 */
package com.jetbrains.hadoop.settings

object HadoopSettingsIds {
  const val GROUP_ID = "HadoopMonitoringConnections"
  const val GROUP_NAME = "Hadoop"
}
