/*
 * Adds one unlabelled, unseparated child row whose content AdditionalSparkSettingsRowComment
 * builds from this object's editor.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class AdditionalSparkSettingsRow(val editor: SparkSubmitConfigurationEditor<*>) : (Row) -> Unit {
    override fun invoke(it: Row) {
        it.row("", false, AdditionalSparkSettingsRowComment(this))
    }
}
