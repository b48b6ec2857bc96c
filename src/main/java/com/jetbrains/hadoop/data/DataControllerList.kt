package com.jetbrains.hadoop.data

import com.intellij.openapi.Disposable
import com.jetbrains.bigdatatools.connection.updater.AutoupdaterManager
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.UpdatableTable

class DataControllerList<T: RemoteInfo>(private val parentDisposable: Disposable,
  private val getAction: () -> List<T>,
  private val target: UpdatableTable<T>) {
  /**
   * The first load runs inside the constructor, before any polling is scheduled.
   */
  init {
    requestData()
  }

  private fun requestData() {
    try {
      target.setElements(getAction())
    }
    catch (e: Exception) {
      target.setError(e.message ?: e.toString(), e)
    }
  }

  /**
   * Reloads through the updater: on its reloads (Refresh) and at its settings' interval (none when that is off), until the
   * parent is disposed.
   */
  fun scheduleIncrementalReload(autoUpdater: AutoupdaterManager) {
    autoUpdater.attachUpdater(parentDisposable, this, ::requestData)
    autoUpdater.scheduleUpdater(this)
  }
}
