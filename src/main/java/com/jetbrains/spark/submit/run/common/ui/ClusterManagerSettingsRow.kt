/*
 * Adds proxy-user, queue and supervise child rows, each filled by a comment class that has this
 * object as its owner.
 */
package com.jetbrains.spark.submit.run.common.ui

import com.intellij.ui.layout.Row

internal class ClusterManagerSettingsRow(val editor: SparkSubmitConfigurationEditor<*>) : (Row) -> Unit {
    override fun invoke(it: Row) {
        it.row("Proxy User:", false, ClusterManagerProxyUserComment(this))
        // The queue and supervise rows are stored on the editor as queueRow and superviseRow, but
        // the proxy-user row is not kept.
        editor.queueRow = it.row("Queue:", false, ClusterManagerQueueComment(this))
        editor.superviseRow = it.row("", false, ClusterManagerSuperviseComment(this))
    }
}
