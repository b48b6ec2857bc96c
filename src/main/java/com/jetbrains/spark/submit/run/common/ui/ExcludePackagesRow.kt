/*
 * Fills a row with the editor's excluded-packages field and its help text, reaching the editor
 * through the Maven settings row given to the constructor.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class ExcludePackagesRow(private val settings: MavenSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                withComment(excludePackagesField,
                    "Comma-separated list of groupId:artifactId, to exclude while\n" +
                            "resolving the dependencies provided in --packages to avoid\n" +
                            "dependency conflicts.\n")()
            }
        }
    }
}
