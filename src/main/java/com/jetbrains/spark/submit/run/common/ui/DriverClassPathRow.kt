/*
 * Fills a row with the editor's driver class path field and its help text, reaching the editor
 * through the DriverSettingsRow passed in.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DriverClassPathRow(private val settings: DriverSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                // Both the row and the editor are receivers here, so withComment and the field
                // resolve against both; whatever withComment returns is called at once with no
                // arguments.
                withComment(driverClassPathField,
                    "Extra class path entries to pass to the driver. Note that\n" +
                            "jars added with --jars are automatically included in the\n" +
                            "classpath.")()
            }
        }
    }
}
