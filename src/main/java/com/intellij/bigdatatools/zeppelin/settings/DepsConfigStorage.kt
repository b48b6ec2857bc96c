/*
 * Holds Zeppelin, Spark, Scala and Hadoop version strings as mutable, serializable fields with
 * defaults, and converts them to and from a ZeppelinDependenciesConfig.
 */
package com.intellij.bigdatatools.zeppelin.settings

import com.intellij.bigdatatools.zeppelin.models.SparkVersion
import java.io.Serializable

data class DepsConfigStorage(
  var zeppelinVersion: String = "0.8.1",
  var sparkVersion: String = SparkVersion.ZEPPELIN_DEFAULT_VERSION.toString(),
  var scalaVersion: String = "2.11",
  var hadoopVersion: String = "2.3.0"
) : Serializable {

  fun getInstance(): ZeppelinDependenciesConfig {
    // Passes scalaVersion before sparkVersion, which is not the order the fields are declared in.
    return ZeppelinDependenciesConfig(zeppelinVersion, scalaVersion, sparkVersion, hadoopVersion)
  }

  /**
   * Overwrites all four stored versions with the values from config.
   */
  fun saveConfig(config: ZeppelinDependenciesConfig) {
    zeppelinVersion = config.zeppelinVersion
    sparkVersion = config.sparkVersion
    scalaVersion = config.scalaVersion
    hadoopVersion = config.hadoopVersion
  }
}
