/*
 * Fills a row with the editor's executor cores field and its help text; the editor comes from the
 * ExecutorSettingsRow that builds this row.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class ExecutorCoresRow(private val settings: ExecutorSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                withComment(executorCoresField,
                    "Number of cores per executor. (Default: 1 in YARN mode,\n" +
                            "or all available cores on the worker in standalone mode)")()
            }
        }
    }
}
