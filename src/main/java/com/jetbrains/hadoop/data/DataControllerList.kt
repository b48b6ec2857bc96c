package com.jetbrains.hadoop.data

import com.intellij.openapi.Disposable
import com.intellij.util.Alarm
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.UpdatableTable

class DataControllerList<T: RemoteInfo>(parentDisposable: Disposable,
  private val getAction: () -> List<T>,
  private val target: UpdatableTable<T>) {
  private val alarm = Alarm(parentDisposable)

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
   * Each run reloads and then re-arms itself, repeating every 35 seconds until cancelled or the
   * parent is disposed.
   */
  fun scheduleIncrementalReload() {
    alarm.addRequest(Runnable {
      requestData()
      scheduleIncrementalReload()
    }, DEFAULT_DELAY)
  }

  fun cancelIncrementalReload() = alarm.cancelAllRequests()

  private companion object {
    // Milliseconds, so 35000 is 35 seconds.
    private const val DEFAULT_DELAY = 35000
  }
}
