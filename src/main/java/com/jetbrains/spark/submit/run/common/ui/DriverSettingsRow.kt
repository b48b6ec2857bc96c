package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DriverSettingsRow(val editor: SparkSubmitConfigurationEditor) : (Row) -> Unit {
    override fun invoke(it: Row) {
        // Empty labels: each field relies on its hint. Call order sets display order.
        it.row("", false, DriverMemoryComment(this))
        it.row("", false, DriverCoresComment(this))
        it.row("", false, DriverJavaOptionsComment(this))
        it.row("", false, DriverLibraryPathComment(this))
    }
}
