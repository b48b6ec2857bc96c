/*
 * Fills a row with the editor's principal field and its help text; the editor comes from
 * KerberosSettingsRow, which stores this row on the editor.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class PrincipalRow(private val settings: KerberosSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                withComment(principalField,
                    "Principal to be used to login to KDC, while running on\n" +
                            "secure HDFS.")()
            }
        }
    }
}
