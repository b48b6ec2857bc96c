/*
 * Mirrors the subset of a source model whose ids are in a fixed list. It listens to the source,
 * and after each source change it rebuilds its own data and notifies its own listeners. Source
 * errors are passed on through setError, which clears the subset.
 */
package com.jetbrains.spark.monitoring.models

import com.intellij.openapi.Disposable
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import kotlin.reflect.KClass

class FilteredDataModel<T : RemoteInfo>(private val ids: List<String>,
                                        private val sourceModel: DataModel<T>,
                                        forClass: KClass<T>)
  : DataModel<T>(forClass), TableEventListener, Disposable {

  init {
    sourceModel.addListener(this)
    // Filled once at construction, because the source may already hold data before any change
    // event arrives.
    afterDataChanged()
  }

  override fun beforeDataChanged() {
  }

  override fun afterDataChanged() {
    listeners.toList().forEach { it.beforeDataChanged() }
    data.clear()
    sourceModel.data.forEach {
      // Ids are matched as strings through getId, and each rebuild scans the id list once for
      // every source element.
      if (ids.contains(getId(it))) {
        data.add(it)
      }
    }
    listeners.toList().forEach { it.afterDataChanged() }
  }

  override fun dataError(errorMessage: String, exception: Throwable?) {
    setError(errorMessage, exception)
  }

  /**
   * Detaching here stops the source from keeping this model and calling it after disposal.
   */
  override fun dispose() {
    sourceModel.removeListener(this)
  }
}
