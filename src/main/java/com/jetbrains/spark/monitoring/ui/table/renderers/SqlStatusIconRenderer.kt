/*
 * Supplies the icon table for SQL execution status cells, passing three status strings and the
 * TestUnknown icon to AbstractIconRenderer.
 */
package com.jetbrains.spark.monitoring.ui.table.renderers

import com.intellij.icons.AllIcons.RunConfigurations
import com.intellij.ui.AnimatedIcon
import com.jetbrains.bigdatatools.table.renderers.AbstractIconRenderer
import javax.swing.Icon

class SqlStatusIconRenderer : AbstractIconRenderer(defaultIcons, RunConfigurations.TestUnknown) {
  companion object {
    /**
     * RUNNING maps to an AnimatedIcon, so only that entry moves; the other two are fixed images.
     */
    val defaultIcons: Map<String, Icon> = mapOf(
                          "COMPLETED" to RunConfigurations.TestPassed,
                          "RUNNING" to AnimatedIcon.Default(),
                          "FAILED" to RunConfigurations.TestFailed)
  }
}
