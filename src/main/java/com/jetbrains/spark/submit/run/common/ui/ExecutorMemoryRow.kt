/*
 * Fills a row with the editor's executor memory field and its help text, using the editor held by
 * ExecutorSettingsRow.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class ExecutorMemoryRow(private val settings: ExecutorSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                withComment(executorMemoryField,
                    "Memory per executor (e.g. 1000M, 2G) (Default: 1G).")()
            }
        }
    }
}
