/*
 * Fills a row with the editor's executor count field and its help text; ExecutorSettingsRow keeps
 * the resulting row on the editor as numExecutorsRow.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class NumExecutorsRow(private val settings: ExecutorSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                withComment(numExecutorsField,
                    "Number of executors to launch (Default: 2).\n" +
                            "If dynamic allocation is enabled, the initial number of\n" +
                            "executors will be at least NUM.")()
            }
        }
    }
}
