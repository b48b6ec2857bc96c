/*
 * Fills a row with the editor's keytab field and its help text, which explicit line breaks split
 * into five lines; the editor comes from the Kerberos settings row.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class KeytabRow(private val settings: KerberosSettingsRow) : (Row) -> Unit {
    override fun invoke(p1: Row) {
        with(p1) {
            with(settings.editor) {
                withComment(keytabField, "The full path to the file that contains the keytab for the\n" +
                        "principal specified above. This keytab will be copied to\n" +
                        "the node running the Application Master via the Secure\n" +
                        "Distributed Cache, for renewing the login tickets and the\n" +
                        "delegation tokens periodically.")()
            }
        }
    }
}
