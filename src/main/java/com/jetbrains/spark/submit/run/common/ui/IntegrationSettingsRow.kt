/*
 * Builds the integration section as a single Spark Monitoring row, exposing the editor that row
 * reads from.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class IntegrationSettingsRow(val editor: SparkSubmitConfigurationEditor<*>) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        p1.row("Spark Monitoring:", init = SparkMonitoringRow(this))
    }
}
