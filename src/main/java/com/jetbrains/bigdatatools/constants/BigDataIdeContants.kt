/*
 * Holds the plugin identifier string as a compile-time constant.
 */
package com.jetbrains.bigdatatools.constants

object BigDataIdeContants {
  const val PLUGIN_ID: String = "com.intellij.bigdatatools"
}
