/*
 * Keeps key-value entries in the "bdt" object nested under "metadata" in a JSON object that
 * subclasses supply. Reads and removals never create that path; only writes create it first.
 */
package com.intellij.bigdatatools.notebooks.core.impl.nbformat

import com.google.gson.JsonElement
import com.google.gson.JsonObject

abstract class NotebookMetadataAwareBase : NotebookMetadataAware {
  abstract val json: JsonObject

  fun getOrCreateMetadata(): JsonObject = getMetadata() ?: createMetadata()

  open fun getMetadata(): JsonObject? {
    return json.get("metadata")?.asJsonObject?.get("bdt")?.asJsonObject
  }

  /**
   * Replaces any existing "bdt" object with an empty one, so call it only when getMetadata
   * returned null.
   */
  open fun createMetadata(): JsonObject {
    if (json.has("metadata")) {
      val metadata = json.get("metadata")
      metadata.asJsonObject.add("bdt", JsonObject())
    }
    else json.add("metadata", JsonObject().apply { add("bdt", JsonObject()) })
    val metadata = json.get("metadata")
    val bdt = metadata.asJsonObject.get("bdt")
    return bdt.asJsonObject;
  }

  override val keys: Set<String>
    get() = getMetadata()?.keySet() ?: emptySet()

  override fun getMetadata(key: String): JsonElement? = getMetadata()?.get(key)

  /**
   * Writing to an existing key replaces its value.
   */
  override fun setMetadata(key: String, value: JsonElement) = getOrCreateMetadata().add(key, value)

  override fun removeMetadata(key: String) {
    getMetadata()?.remove(key)
  }
}
