package com.jetbrains.hadoop.data

import com.intellij.openapi.Disposable
import com.jetbrains.bigdatatools.connection.updater.AutoupdaterManager
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.data.UpdatableListModel

class DataControllerObject<T: RemoteInfo?>(private val parentDisposable: Disposable,
     private val getAction: () -> T,
     private val target: UpdatableListModel) {
  /**
   * The first load runs inside the constructor, before any polling is scheduled.
   */
  init {
    requestData()
  }

  /**
   * getAction may return null; it is passed to the target unchanged. A failed request clears the target.
   */
  private fun requestData() {
    val element = try { getAction() } catch (e: Exception) { null }
    target.setElement(element)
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
