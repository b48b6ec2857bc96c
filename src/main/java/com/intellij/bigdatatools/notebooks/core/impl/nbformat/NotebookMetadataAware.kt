/*
 * Declares a string-keyed store of JSON metadata entries that can be listed, set, read and
 * removed.
 */
package com.intellij.bigdatatools.notebooks.core.impl.nbformat

import com.google.gson.JsonElement

interface NotebookMetadataAware {
  val keys: Set<String>

  fun setMetadata(key: String, value: JsonElement)

  fun getMetadata(key: String): JsonElement?

  fun removeMetadata(key: String)
}
