/*
 * Applies a block to the row as its receiver; withComment on the owner's editor builds it from the
 * supervise field and a driver-restart hint.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class ClusterManagerSuperviseComment(private val owner: ClusterManagerSettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row,
            owner.editor.withComment(
                owner.editor.superviseField,
                "If given, restarts the driver on failure."
            )
        )
    }
}
