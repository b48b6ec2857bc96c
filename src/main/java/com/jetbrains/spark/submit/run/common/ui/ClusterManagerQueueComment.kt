/*
 * Applies a block to the row as its receiver; withComment on the owner's editor builds it from the
 * queue field and a YARN queue hint.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class ClusterManagerQueueComment(private val owner: ClusterManagerSettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row,
            owner.editor.withComment(
                owner.editor.queueField,
                "The YARN queue to submit to (Default: \"default\")."
            )
        )
    }
}
