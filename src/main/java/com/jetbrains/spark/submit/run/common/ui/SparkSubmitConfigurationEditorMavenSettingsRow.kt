/*
 * Adds the Maven dependency settings to a titled section of the Spark submit run configuration
 * editor. It does this as three labelled rows, for packages, excluded packages and repositories.
 * Each row shows a field owned by the editor together with a help comment, and the comment text
 * refers to the matching spark-submit option.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal typealias MavenSettingsRow = SparkSubmitConfigurationEditorMavenSettingsRow

internal class SparkSubmitConfigurationEditorMavenSettingsRow(val editor: SparkSubmitConfigurationEditor<*>) : (Row) -> Unit {
    override fun invoke(titledRow: Row) {
        with(titledRow) {
            row("Packages:") {
                // The trailing () invokes the value that withComment returns, inside this row's
                // builder, so the field and its comment are placed in the "Packages:" row; the
                // other two rows follow the same pattern.
                editor.withComment(editor.packagesField, "Comma-separated list of maven coordinates of jars to include on the driver and executor classpaths.")()
            }
            row("Exclude Packages:") {
                editor.withComment(editor.excludedPackagesField,
                        "Comma-separated list of maven coordinates of jars to exclude while resolving the dependencies provided in --packages to avoid " +
                                "dependency conflicts.")()
            }
            row("Repositories:") {
                editor.withComment(editor.repositoriesField, " Comma-separated list of additional remote repositories to search for the maven" +
                        " coordinates given with --packages.")()
            }
        }
    }
}
