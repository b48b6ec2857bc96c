package com.intellij.bigdatatools.zeppelin.models.connection

/**
 * The server's version as /api/version reports it; versionInt is the minor number ("0.8.2" gives 8).
 */
data class ZeppelinInfo(val version: String) {
  val versionInt: Int
    get() = version.split(".").getOrNull(1)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
}
