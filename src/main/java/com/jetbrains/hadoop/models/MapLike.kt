/*
 * Gives subclasses reflective, map-style reads of the properties declared directly on their
 * runtime class, each read through its getter.
 */
package com.jetbrains.hadoop.models

import kotlin.reflect.full.declaredMemberProperties

abstract class MapLike<T> {
  fun asMap(): Map<String, Any?> {
    return this::class.declaredMemberProperties.map { it.name to it.getter.call(this) }.toMap()
  }

  operator fun get(name: String): Any? {
    // An unknown name throws NoSuchFieldException rather than returning null.
    val field = this::class.declaredMemberProperties.find { it.name == name }
                ?: throw NoSuchFieldException(name)

    return field.getter.call(this)
  }
}
