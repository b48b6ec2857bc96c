/*
 * Supplies Spark connection settings by returning a one-element list holding a new
 * SparkConnectionGroup on every call.
 */
package com.jetbrains.spark.monitoring.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionSettingProvider

class SparkSettingsProvider : ConnectionSettingProvider {
  override fun createConnectionGroups(): List<ConnectionGroup> {
    return listOf(SparkConnectionGroup())
  }
}
