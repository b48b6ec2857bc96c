/*
 * Fills a row with the editor's total executor cores field and a short help text, through the
 * editor held by ExecutorSettingsRow.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class TotalExecutorCoresRow(private val settings: ExecutorSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                withComment(totalExecutorCoresField,
                    "Total cores for all executors.")()
            }
        }
    }
}
