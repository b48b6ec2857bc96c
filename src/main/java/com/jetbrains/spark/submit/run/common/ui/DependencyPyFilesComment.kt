/*
 * Applies a block to the row as its receiver; withComment on the owner's editor builds it from the
 * Python files field and a hint about .zip, .egg or .py files added to PYTHONPATH.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DependencyPyFilesComment(private val owner: DependencySettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row,
            owner.editor.withComment(
                owner.editor.pyFilesField,
                "Comma-separated list of .zip, .egg, or .py files to place\n" +
                    "on the PYTHONPATH for Python apps."
            )
        )
    }
}
