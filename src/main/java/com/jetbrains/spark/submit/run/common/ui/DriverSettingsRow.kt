/*
 * Adds five labelled driver child rows with the row DSL's default separation. Four are filled by
 * comment classes and the class-path row by DriverClassPathRow. Only the cores row is stored on
 * the editor, as driverCoreRow.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class DriverSettingsRow(val editor: SparkSubmitConfigurationEditor<*>) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        p1.row("Driver memory:", init = DriverMemoryComment(this))
        editor.driverCoreRow = p1.row("Driver cores:", init = DriverCoresComment(this))
        p1.row("Driver java options:", init = DriverJavaOptionsComment(this))
        p1.row("Driver library path:", init = DriverLibraryPathComment(this))
        p1.row("Driver class path:", init = DriverClassPathRow(this))
    }
}
