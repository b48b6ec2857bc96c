/*
 * Reports one metric event per project connection that implements RemoteFsDriverProvider and has a
 * whitelisted driver type. Each event carries the connection's id, enabled flag and per-project
 * flag, plus any fields the connection adds itself. The event id is built from the driver type.
 */
package com.jetbrains.bigdatatools.rfs.statistics

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService

class RfsConnectionStateCollector : ProjectUsagesCollector() {
  override fun getGroupId(): String = "bigdatatools.rfs.configurations"
  override fun getVersion(): Int = 1

  override fun getMetrics(project: Project): MutableSet<MetricEvent> {
    val connections = ConnectionSettingsService.getInstance(project).connections.filterIsInstance<RemoteFsDriverProvider>()

    return connections.mapNotNull { config ->
        val driverType = config.rfsDriverType() ?: return@mapNotNull null
        if (isAcceptableDriverType(driverType)) {
          // At this point the driver type is a white-listed enumerated value.
          val baseData = FeatureUsageData()
            .addData("id", config.innerId)
            .addData("enabled", config.isEnabled)
            .addData("per_project", config.isPerProject)

          // The returned data, not baseData, is what the event carries.
          val data = config.addDriverSpecificStatistics(baseData)

          // For example, driver type s3 yields the event id s3.connection.configured.
          return@mapNotNull MetricEvent("$driverType.connection.configured", data)
        }
        else {
          return@mapNotNull null
        }
      }.toMutableSet()
  }

  private fun isAcceptableDriverType(driverType: String): Boolean =
    driverType in DriverTypesWhitelistRule.acceptableDrivers
}
