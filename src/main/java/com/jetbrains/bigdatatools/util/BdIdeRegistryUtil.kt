package com.jetbrains.bigdatatools.util

import com.intellij.openapi.util.registry.Registry

/**
 * Switches kept in the IDE registry; plugin.xml declares both keys, off by default.
 */
object BdIdeRegistryUtil {
  const val INTERNAL_FEATURES_KEY = "bigdatatools.internal.features"
  const val VERBOSE_LOGGING_KEY = "bigdatatools.verbose.logging"

  fun isInternalFeaturesAvailable(): Boolean = Registry.`is`(INTERNAL_FEATURES_KEY)

  fun isVerboseLoggingEnabled(): Boolean = Registry.`is`(VERBOSE_LOGGING_KEY)
}
