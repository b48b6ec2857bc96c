/*
 * Wraps one Gson instance with HTML escaping disabled and turns its parse failures into
 * ParseException, so callers catch one type.
 */
package com.intellij.bigdatatools.zeppelin.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.intellij.bigdatatools.zeppelin.models.ParseException

object JsonParser {
  val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

  fun <T> fromStringObject(json: String, clazz: Class<T>): T {
    return try {
      // A null result from Gson, such as for the JSON text null, becomes ParseException("Empty
      // JSON").
      gson.fromJson(json, clazz) ?: throw ParseException("Empty JSON")
    }
    catch (e: JsonParseException) {
      throw ParseException(e.message, e)
    }
    catch (e: IllegalStateException) {
      // Gson can also fail with IllegalStateException on input of the wrong shape; it is mapped
      // the same way.
      throw ParseException(e.message, e)
    }
  }

  fun parse(json: String): JsonElement = try {
    com.google.gson.JsonParser.parseString(json)
  }
  catch (e: JsonParseException) {
    throw ParseException(e.message, e)
  }

  /**
   * Serializing is not wrapped, and its failures pass through as they are.
   */
  fun toJsonTree(value: Any?): JsonElement = gson.toJsonTree(value)

  fun toJson(value: Any?): String = gson.toJson(value)
}
