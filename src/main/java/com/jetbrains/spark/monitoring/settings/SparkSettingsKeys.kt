/*
 * Holds modification keys that identify the Spark proxy enable-type and proxy-type settings.
 */
package com.jetbrains.spark.monitoring.settings

import com.jetbrains.bigdatatools.settings.ModificationKey

object SparkSettingsKeys {
  val PROXY_ENABLE_TYPE_KEY = ModificationKey("Proxy enable type")
  val PROXY_TYPE_KEY = ModificationKey("Proxy type")
}
