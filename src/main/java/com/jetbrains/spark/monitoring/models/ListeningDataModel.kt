/*
 * Tracks the table listeners of a data model, enabling its updater in the autoupdater manager when
 * the first listener arrives and disabling it when the last one leaves.
 */
package com.jetbrains.spark.monitoring.models

import com.intellij.openapi.Disposable
import com.jetbrains.bigdatatools.spark.data.TableEventListener

abstract class ListeningDataModel : Disposable {
  /**
   * Zero while any listener is attached; otherwise this is the construction time or the moment the
   * last listener left.
   */
  var lostAllListenersTimestamp = System.currentTimeMillis()
    private set

  protected val listeners: MutableList<TableEventListener> = arrayListOf()

  fun addListener(listener: TableEventListener) {
    lostAllListenersTimestamp = 0
    val wasEmpty = listeners.isEmpty()
    listeners.add(listener)
    if (wasEmpty) {
      if (listeners.isNotEmpty()) {
        DataManager.autoupdaterManager.enableUpdater(this)
      }
    }
  }

  fun removeListener(listener: TableEventListener) {
    val wasNotEmpty = listeners.isNotEmpty()
    listeners.remove(listener)
    if (wasNotEmpty && listeners.isEmpty()) {
      lostAllListenersTimestamp = System.currentTimeMillis()
      DataManager.autoupdaterManager.disableUpdater(this)
    }
  }

  override fun dispose() {
  }
}
