/*
 * Adds the Spark configuration rows, a free-form conf field and a properties file path, to a
 * titled section of the Spark submit editor; each row shows an editor-owned field with help text,
 * built the same way as the Maven settings row.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class SparkSubmitConfigurationEditorSparkConfSettingsRow(private val editor: SparkSubmitConfigurationEditor<*>) : (Row) -> Unit {
    override fun invoke(titledRow: Row) {
        with(titledRow) {
            row("Conf:") {
                editor.withComment(editor.confField, "Arbitrary Spark configuration property.")()
            }
            row("Properties File:") {
                editor.withComment(editor.propertiesFileField, "Path to a file from which to load extra properties. If not\nspecified, this will" +
                        " look for conf/spark-defaults.conf.\n")()
            }
        }
    }
}
