/*
 * Builds the executor section as five labelled child rows, in call order, passing itself so each
 * child reaches the shared editor.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class ExecutorSettingsRow(val editor: SparkSubmitConfigurationEditor<*>) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        // This is the only one of the five rows whose returned handle is not stored; the other
        // four are assigned to editor properties.
        p1.row("Executor memory:", init = ExecutorMemoryRow(this))
        editor.numExecutorsRow = p1.row("Num Executors:", init = NumExecutorsRow(this))
        editor.executorCoresRow = p1.row("Executor cores:", init = ExecutorCoresRow(this))
        editor.totalExecutorCoresRow = p1.row("Total executors cores:", init = TotalExecutorCoresRow(this))
        editor.archivesRow = p1.row("Archives:", init = ArchivesRow(this))
    }
}
