package com.intellij.bigdatatools.zeppelin.models.connection

/**
 * The server's configuration (LIST_CONFIGURATIONS) with the version it runs.
 */
data class ZeppelinRuntimeConfig(val zeppelinVersion: String, val configurations: Map<String, String> = emptyMap())
