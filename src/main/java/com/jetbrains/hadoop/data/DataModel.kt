/*
 * Holds an in-memory table that is replaced as a whole on each update. Listeners are told before
 * and after each change.
 */
package com.jetbrains.hadoop.data

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.bigdatatools.spark.data.UpdatableTable

open class DataModel<T : RemoteInfo> : UpdatableTable<T> {
  private val data: MutableList<T> = ArrayList()
  private val listeners: MutableList<TableEventListener> = ArrayList()

  fun getSize(): Int = data.size
  operator fun get(i: Int) = data[i]

  fun addListener(listener: TableEventListener) =
      listeners.add(listener)

  fun removeListener(listener: TableEventListener) =
      listeners.remove(listener)

  override fun setElements(elements: List<T>) {
    // Copying the listener list lets a listener add or remove listeners during a callback without
    // disturbing this loop.
    listeners.toList().forEach {
      it.beforeDataChanged()
    }
    data.clear()
    data.addAll(elements)
    listeners.toList().forEach {
      it.afterDataChanged()
    }
  }

  /**
   * With existing rows, listeners see a before/after change as the rows are cleared, then the
   * error. With empty data, they see only the error.
   */
  override fun setError(errorMessage: String, exception: Throwable?) {
    if (data.isNotEmpty()) {
      listeners.toList().forEach {
        it.beforeDataChanged()
      }
      data.clear()
      listeners.toList().forEach {
        it.afterDataChanged()
      }
    }
    listeners.toList().forEach {
      it.dataError(errorMessage, exception)
    }
  }
}
