/*
 * Adds unseparated Jars, Python Files and Files child rows in that order, each filled by a comment
 * class that has this object as its owner.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DependencySettingsRow(val editor: SparkSubmitConfigurationEditor<*>) : (Row) -> Unit {
    override fun invoke(it: Row) {
        it.row("Jars:", false, DependencyJarsComment(this))
        it.row("Python Files:", false, DependencyPyFilesComment(this))
        it.row("Files:", false, DependencyFilesComment(this))
    }
}
