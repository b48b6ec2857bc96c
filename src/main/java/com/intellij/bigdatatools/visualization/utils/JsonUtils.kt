/*
 * Gson accessors that return null instead of throwing when a member is absent or of the wrong JSON
 * kind. getOrCreateJsonObject reuses a nested object through getAsJsonObjectOrNull or inserts a
 * new one.
 */
package com.intellij.bigdatatools.visualization.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun JsonObject.getAsJsonObjectOrNull(memberName: String): JsonObject? {
  if (!has(memberName))
    return null
  val jsonElement = this.get(memberName)
  if (jsonElement.isJsonObject)
    return getAsJsonObject(memberName)

  return null
}

fun JsonElement.asJsonObjectOrNull(): JsonObject? {
  return if (this.isJsonObject) this as JsonObject else null
}

fun JsonObject.getAsStringOrNull(memberName: String): String? {
  if (!has(memberName))
    return null
  val jsonElement = this.get(memberName)
  // A JSON number or boolean also passes and comes back as its string form, while JSON null or an
  // array gives null.
  if (jsonElement.isJsonPrimitive)
    return get(memberName).asString

  return null
}


fun JsonObject.getOrCreateJsonObject(memberName: String): JsonObject {
  val jsonObject = getAsJsonObjectOrNull(memberName)
  if (jsonObject != null)
    return jsonObject

  val newJsonObject = JsonObject()
  // Overwrites any non-object value already stored under this name.
  add(memberName, newJsonObject)
  return newJsonObject
}
