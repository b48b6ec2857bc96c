/*
 * Keeps a list of remote records and brackets every change with beforeDataChanged and
 * afterDataChanged on each listener; failures are reported through dataError.
 */
package com.jetbrains.spark.monitoring.models

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.UpdatableTable
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties

open class DataModel<T : RemoteInfo>(forClass: KClass<T>) : ListeningDataModel(), UpdatableTable<T> {
  val data = ArrayList<T>()
  /**
   * Looked up once by reflection among the class's own declared properties; if there is none,
   * getId cannot tell elements apart. An Int id of 3 reads as "3".
   */
  private val idGetter = forClass.declaredMemberProperties.find { it.name == "id" }

  fun getId(info: T): String = idGetter?.get(info)?.toString() ?: ""

  val size: Int
    get() = data.size

  operator fun get(i: Int) = data[i]

  override fun setError(errorMessage: String, exception: Throwable?) {
    // Rows are cleared, with change events, only when there are some, so a failure leaves no stale
    // rows behind. Listeners are copied before each loop, so they may unsubscribe while being
    // notified.
    if (data.isNotEmpty()) {
      listeners.toList().forEach { it.beforeDataChanged() }
      data.clear()
      listeners.toList().forEach { it.afterDataChanged() }
    }
    listeners.toList().forEach { it.dataError(errorMessage, exception) }
  }

  override fun setElements(elements: List<T>) {
    listeners.toList().forEach { it.beforeDataChanged() }
    data.clear()
    data.addAll(elements)
    listeners.toList().forEach { it.afterDataChanged() }
  }

  override fun dispose() {}
}
