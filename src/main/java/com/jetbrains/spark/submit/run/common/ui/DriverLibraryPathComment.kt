/*
 * Applies a block to the row as its receiver; withComment on the owner's editor builds it from the
 * driver library path field and a short hint.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DriverLibraryPathComment(private val owner: DriverSettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row,
            owner.editor.withComment(
                owner.editor.driverLibraryPathField,
                "Extra library path entries to pass to the driver."
            )
        )
    }
}
