/*
 * Registers the Spark monitoring connection group under a fixed id, display name and icon, and
 * builds the preset data that each newly added connection in this group starts with.
 */
package com.jetbrains.spark.monitoring.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.spark.monitoring.icons.Icons
import com.jetbrains.spark.monitoring.settings.SparkMonitoringSettingsIds.GROUP_ID
import com.jetbrains.spark.monitoring.settings.SparkMonitoringSettingsIds.GROUP_NAME

class SparkConnectionGroup : ConnectionGroup(GROUP_ID, GROUP_NAME, Icons.SPARK_ICON, null) {
  override fun newData(): ConnectionData {
    return SparkConnectionData().also {
      it.name = "Spark monitoring connection"
      // Preset address of localhost with port 4040, which the user can change for each connection.
      it.uri = "localhost:4040"
    }
  }
}
