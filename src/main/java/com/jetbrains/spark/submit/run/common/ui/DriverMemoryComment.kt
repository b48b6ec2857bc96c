/*
 * Applies a block to the row as its receiver; withComment on the owner's editor builds it from the
 * driver memory field and a size-format example.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DriverMemoryComment(private val owner: DriverSettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row,
            owner.editor.withComment(
                owner.editor.driverMemoryField,
                "Memory for driver (e.g. 1000M, 2G)"
            )
        )
    }
}
