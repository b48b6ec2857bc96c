/*
 * Loads the pending-state SVG icon once, from the plugin resources.
 */
package com.jetbrains.spark.monitoring.ui

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object SparkMonitoringIcons {
  val PENDING: Icon = IconLoader.getIcon("/com/jetbrains/spark/monitoring/pending.svg")
}
