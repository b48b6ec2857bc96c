/*
 * Extension point through which plugins register a handler that opens a Spark tracking URL for the
 * current project.
 */
package com.jetbrains.bigdatatools.spark

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

interface SparkMonitoringServiceProvider {
  companion object {
    val EXTENSION_POINT_NAME = ExtensionPointName.create<SparkMonitoringServiceProvider>("com.intellij.bigdatatools.sparkmonitoring.sparkMonitoringProvider")
  }

  fun openUrl(project: Project, trackingUrl: String)
}
