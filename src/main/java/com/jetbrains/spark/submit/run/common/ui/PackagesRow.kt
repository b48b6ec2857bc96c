/*
 * Fills a row with the editor's packages field and help text about Maven coordinates, reaching the
 * editor through MavenSettingsRow.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class PackagesRow(private val settings: MavenSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                // The help text joins five string pieces, and every piece but the last ends in a
                // line break, so it reads as five lines.
                withComment(packagesField,
                    "Comma-separated list of maven coordinates of jars to include\n" +
                            "on the driver and executor classpaths. Will search the local\n" +
                            "maven repo, then maven central and any additional remote\n" +
                            "repositories given by --repositories. The format for the\n" +
                            "coordinates should be groupId:artifactId:version.")()
            }
        }
    }
}
