/*
 * Applies a block to the row as its receiver; withComment on the owner's editor builds it from the
 * files field and a multi-line hint about files placed in each executor's working directory and
 * read through SparkFiles.get.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DependencyFilesComment(private val owner: DependencySettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row,
            owner.editor.withComment(
                owner.editor.filesField,
                "Comma-separated list of files to be placed in the working\n" +
                    "directory of each executor. File paths of these files\n" +
                    "in executors can be accessed via SparkFiles.get(fileName)."
            )
        )
    }
}
