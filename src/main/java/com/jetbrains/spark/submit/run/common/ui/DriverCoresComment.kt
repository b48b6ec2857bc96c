/*
 * Applies a block to the row as its receiver; withComment on the owner's editor builds it from the
 * driver cores field and a cluster-mode, default-1 hint.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DriverCoresComment(private val owner: DriverSettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row,
            owner.editor.withComment(
                owner.editor.driverCoresField,
                "Number of cores used by the driver, only in cluster mode\n" +
                    "(Default: 1)."
            )
        )
    }
}
