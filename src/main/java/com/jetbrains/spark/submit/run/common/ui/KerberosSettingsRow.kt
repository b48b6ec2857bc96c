/*
 * Builds the principal row and then the keytab row, and stores each returned row on the editor.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class KerberosSettingsRow(val editor: SparkSubmitConfigurationEditor<*>) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        editor.principalRow = p1.row("Principal:", init = PrincipalRow(this))
        editor.keytabRow = p1.row("Keytab:", init = KeytabRow(this))
    }
}
