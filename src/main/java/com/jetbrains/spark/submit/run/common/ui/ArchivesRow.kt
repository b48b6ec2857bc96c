/*
 * Fills one settings row with the editor's archives field and its help text, reaching the editor
 * through the executor settings row that created it.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class ArchivesRow(private val settings: ExecutorSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                withComment(archivesField,
                    "Comma separated list of archives to be extracted into the\n" +
                            "working directory of each executor.")()
            }
        }
    }
}
