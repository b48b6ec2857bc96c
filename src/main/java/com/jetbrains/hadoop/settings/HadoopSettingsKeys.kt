/*
 * Modification keys for the two proxy settings, each created with a readable label.
 */
package com.jetbrains.hadoop.settings

import com.jetbrains.bigdatatools.settings.ModificationKey

object HadoopSettingsKeys {
  val PROXY_ENABLE_TYPE_KEY = ModificationKey("Proxy enable type")
  val PROXY_TYPE_KEY = ModificationKey("Proxy type")
}
