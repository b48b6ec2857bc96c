/*
 * Wraps a Spark version string, printed as is, and defaults to 2.2.0.
 */
package com.intellij.bigdatatools.zeppelin.models

data class SparkVersion(val version: String) {
  override fun toString() = version

  companion object {
    val ZEPPELIN_DEFAULT_VERSION = SparkVersion("2.2.0")
  }
}
