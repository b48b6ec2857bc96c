/*
 * Applies a block to the row as its receiver; withComment builds it from the driver Java options
 * field and a short hint.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DriverJavaOptionsComment(private val owner: DriverSettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row, owner.editor.withComment(owner.editor.driverJavaOptionsField, "Extra Java options to pass to the driver."))
    }
}
