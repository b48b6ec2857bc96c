/*
 * Opens a Spark URL through a monitoring service provider extension, or in the system browser when
 * no provider is registered.
 */
package com.intellij.bigdatatools.visualization.inlays.utils

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.spark.SparkMonitoringServiceProvider

object SparkMonitoringUtils {
  fun openSparkUrl(project: Project, url: String) {
    // Only the first registered provider is used and any others are ignored.
    val sparkServiceProvider = SparkMonitoringServiceProvider.EXTENSION_POINT_NAME.extensionList.firstOrNull()
    if (sparkServiceProvider == null) {
      BrowserUtil.browse(url)
      return
    }
    sparkServiceProvider.openUrl(project, url)
  }
}
