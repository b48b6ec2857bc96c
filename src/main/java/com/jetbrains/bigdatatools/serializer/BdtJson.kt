package com.jetbrains.bigdatatools.serializer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * JSON through Gson. Numbers read into untyped maps come out as Double.
 */
object BdtJson {
  private val gson = Gson()

  fun toJson(value: Any): String = gson.toJson(value)

  fun fromJsonToMapStringAny(json: String): Map<String, Any> =
    gson.fromJson(json, TypeToken.getParameterized(Map::class.java, String::class.java, Any::class.java).type)

  /**
   * Reads a JSON object whose values are all of class [clazz], e.g. {"app": {...}}.
   */
  fun <T> fromJsonToClassMap(json: String, clazz: Class<T>): Map<String, T> =
    gson.fromJson(json, TypeToken.getParameterized(Map::class.java, String::class.java, clazz).type)

  /**
   * Turns a list already read into maps (a value of [fromJsonToMapStringAny]) into objects of class [clazz].
   */
  fun <T> fromValueObjListToClassList(value: Any, clazz: Class<T>): List<T> =
    gson.fromJson(gson.toJsonTree(value), TypeToken.getParameterized(List::class.java, clazz).type)
}
