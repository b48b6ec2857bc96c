/*
 * Holds ordered name-value pairs, set directly by setData or read reflectively from an object's
 * declared properties by setElement; only setElement notifies listeners.
 */
package com.jetbrains.bigdatatools.data

import kotlin.reflect.full.declaredMemberProperties

class DataModelList : UpdatableListModel {
  private val listeners = mutableListOf<ListEventListener>()

  var values: List<Pair<String, Any?>> = emptyList()

  val size: Int get() = values.size

  /**
   * Returns the value of the first pair with that name; a missing name and a null value both give
   * null.
   */
  operator fun get(key: String): Any? = values.firstOrNull { it.first == key }?.second

  override fun setData(values: List<Pair<String, Any?>>) {
    this.values = values
  }

  override fun <T : RemoteInfo> setElement(element: T?) {
    values = element?.let {
      it::class.declaredMemberProperties.map { prop -> prop.name to prop.getter.call(element) }
    } ?: emptyList()

    listeners.forEach { it.onListUpdated() }
  }

  fun addListener(listener: ListEventListener) = listeners.add(listener)

  fun removeListener(listener: ListEventListener) = listeners.remove(listener)
}
