/*
 * Applies a block to the row as its receiver; withComment on the owner's editor builds that block
 * from the verbose field and a debug-output hint.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class AdditionalSparkSettingsRowComment(private val owner: AdditionalSparkSettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row,
            owner.editor.withComment(
                owner.editor.verboseField,
                "Print additional debug output."
            )
        )
    }
}
