package com.intellij.bigdatatools.zeppelin.settings

import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinRuntimeConfig

/**
 * The versions the built-in libraries of a connection's module are taken for.
 */
data class ZeppelinDependenciesConfig(var zeppelinVersion: String,
                                      var scalaVersion: String,
                                      var sparkVersion: String,
                                      var hadoopVersion: String) {
  companion object {
    /** The server's Zeppelin version with the connection's Scala, Spark and Hadoop versions. */
    fun getConfig(config: RemoteConfig, runtimeConfig: ZeppelinRuntimeConfig) =
      ZeppelinDependenciesConfig(runtimeConfig.zeppelinVersion, config.scalaVersion, config.sparkVersion, config.hadoopVersion)
  }
}
