/*
 * Supplies the icon table for Spark status cells, pairing upper-case status strings with platform
 * run-configuration icons or the module's pending icon, and passes it with TestUnknown to
 * AbstractIconRenderer.
 */
package com.jetbrains.spark.monitoring.ui.table.renderers

import com.intellij.icons.AllIcons.RunConfigurations
import com.jetbrains.bigdatatools.table.renderers.AbstractIconRenderer
import com.jetbrains.spark.monitoring.ui.SparkMonitoringIcons
import javax.swing.Icon

class SparkStatusIconRenderer : AbstractIconRenderer(defaultIcons, RunConfigurations.TestUnknown) {
  companion object {
    /**
     * Several spellings share one icon: COMPLETE, SUCCEEDED and SUCCESS all map to TestPassed, and
     * RUNNING and ACTIVE share the running icon.
     */
    val defaultIcons: Map<String, Icon> = mapOf(
      "COMPLETE" to RunConfigurations.TestPassed,
      "SUCCEEDED" to RunConfigurations.TestPassed,
      "SUCCESS" to RunConfigurations.TestPassed,
      "SKIPPED" to RunConfigurations.TestSkipped,
      "FAILED" to RunConfigurations.TestFailed,
      "PENDING" to SparkMonitoringIcons.PENDING,
      "GET RESULT" to RunConfigurations.TestUnknown,
      "RUNNING" to RunConfigurations.TestState.Run_run,
      "ACTIVE" to RunConfigurations.TestState.Run_run,
      "UNKNOWN" to RunConfigurations.TestUnknown,
      "KILLED" to RunConfigurations.ToolbarSkipped,
    )
  }
}
