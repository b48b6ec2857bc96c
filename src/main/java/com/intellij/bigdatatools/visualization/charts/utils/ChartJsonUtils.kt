/*
 * Gson helpers for chart settings JSON. The readers return null or a default instead of throwing
 * when a member is missing or has the wrong JSON kind. The writers skip false or null values, so
 * the output holds only options that are set.
 */
package com.intellij.bigdatatools.visualization.charts.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings

fun JsonObject.getAsJsonArrayOrNull(memberName: String): JsonArray? {
  return if (has(memberName) && get(memberName).isJsonArray)
    getAsJsonArray(memberName)
  else null
}

fun JsonElement.asJsonObjectOrNull(): JsonObject? {
  return if (isJsonObject) asJsonObject else null
}

fun JsonObject.getAsJsonObjectOrNull(memberName: String): JsonObject? {
  return if (has(memberName) && get(memberName).isJsonObject)
    getAsJsonObject(memberName)
  else null
}

fun JsonObject.getOrCreateJsonObject(memberName: String): JsonObject {
  return getAsJsonObjectOrNull(memberName)
         ?: JsonObject().also { add(memberName, it) }
}

fun JsonObject.optBoolean(key: String): Boolean {
  // A missing key gives false; an object, array or JSON null value fails the JsonPrimitive cast
  // and throws.
  return (get(key) as JsonPrimitive?)?.takeIf { it.isBoolean }?.asBoolean ?: false
}

fun JsonObject.optString(key: String): String? {
  return (get(key) as JsonPrimitive?)?.takeIf { it.isString }?.asString
}

fun JsonObject.optInt(key: String): Int? {
  // asInt truncates, so 2.7 is read as 2.
  return (get(key) as JsonPrimitive?)?.takeIf { it.isNumber }?.asInt
}

fun JsonObject.optInt(key: String, defaultValue: Int): Int {
  return (get(key) as JsonPrimitive?)?.takeIf { it.isNumber }?.asInt ?: defaultValue
}

fun optColumnSettings(json: JsonObject, key: String): ColumnSettings? {
  return if (json.has(key) && json.get(key).isJsonObject)
    ColumnSettings(json.get(key).asJsonObject)
  else null
}

fun JsonObject.optAddProperty(key: String, value: Boolean?) {
  // false and null are both omitted, and optBoolean reads the missing key back as false.
  if (value == true)
    addProperty(key, value)
}

fun JsonObject.optAdd(key: String, value: ColumnSettings?) {
  // Nothing is written for null, and optColumnSettings reads the missing key back as null.
  if (value != null)
    add(key, value.toJson())
}
