/*
 * Runs a reload callback on demand and, through an alarm owned by this disposable, again after
 * each settings interval; every timed run schedules the next one.
 */
package com.jetbrains.bigdatatools.connection.updater

import com.intellij.openapi.Disposable
import com.intellij.util.Alarm

class Autoupdater(private val reloadAction: () -> Unit, val settings: IntervalUpdateSettings) : Disposable {
  private val alarm = Alarm(this)

  fun reload() = reloadAction.invoke()

  fun scheduleAutoReload() {
    alarm.cancelAllRequests()
    // A zero or negative interval leaves nothing scheduled.
    if (settings.dataUpdateIntervalMillis <= 0)
      return

    alarm.addRequest({
      reload()
      scheduleAutoReload()
    }, settings.dataUpdateIntervalMillis)
  }

  fun disableAutoReload() {
    alarm.cancelAllRequests()
  }

  override fun dispose() {
  }
}
