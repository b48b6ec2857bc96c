/*
 * Fills a row with the editor's Spark Monitoring field and a one-line help text, using the editor
 * held by IntegrationSettingsRow.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class SparkMonitoringRow(private val settings: IntegrationSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                withComment(sparkMonitoringField,
                    "Spark Monitoring connection to follow the submitted application in.")()
            }
        }
    }
}
