/*
 * Applies a block to the row as its receiver; withComment on the owner's editor builds it from the
 * jars field and a hint about driver and executor classpaths.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DependencyJarsComment(private val owner: DependencySettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row,
            owner.editor.withComment(
                owner.editor.jarsField,
                "Comma-separated list of jars to include on the driver\n" +
                    "and executor classpaths."
            )
        )
    }
}
