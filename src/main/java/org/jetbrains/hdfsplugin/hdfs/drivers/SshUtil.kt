/*
 * Runs id -u and id -G through the connection builder to get the remote user's numeric uid and
 * group ids.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers

import com.intellij.ssh.ConnectionBuilder

fun ConnectionBuilder.uid(): Int =
    execBuilder("id -u").execute().inputStream.reader().readText().trim().toInt()

fun ConnectionBuilder.gids(): List<Int> =
    execBuilder("id -G").execute().inputStream.reader().readText()
            .split(' ')
            .map { it.trim().toInt() }
