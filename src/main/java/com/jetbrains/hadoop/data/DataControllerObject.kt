package com.jetbrains.hadoop.data

import com.intellij.openapi.Disposable
import com.intellij.util.Alarm
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.data.UpdatableListModel

class DataControllerObject<T: RemoteInfo?>(parentDisposable: Disposable,
     private val getAction: () -> T,
     private val target: UpdatableListModel) {
  private val alarm = Alarm(parentDisposable)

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
    private const val DEFAULT_DELAY = 35000
  }
}
