/*
 * Applies a block to the row as its receiver; withComment on the owner's editor builds it from the
 * proxy-user field and help text warning that it cannot be combined with --principal or --keytab.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class ClusterManagerProxyUserComment(private val owner: ClusterManagerSettingsRow) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row,
            owner.editor.withComment(
                owner.editor.proxyUserField,
                "User to impersonate when submitting the application.\n" +
                    "This argument does not work with --principal / --keytab."
            )
        )
    }
}
