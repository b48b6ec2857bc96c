/*
 * Runs a callback repeatedly on a SafeAlarm. scheduleUpdate starts the chain after startupDelay,
 * and each run queues the next one with a delay the subclass picks from the callback's result. The
 * chain continues until stopUpdate is called or the alarm is disposed.
 */
package com.jetbrains.bigdatatools.rfs.util

abstract class AbstractRfsUpdater(private val alarm: SafeAlarm,
                                  private val startupDelay: Int = 0) {
  open val runWithActiveFrameOnly: Boolean = true

  abstract fun getDelay(lastRun: Boolean): Int

  open fun scheduleUpdate(onUpdate: () -> Boolean) {
    // Cancelling first keeps a single update chain pending on this alarm.
    alarm.cancelAllRequests()
    if (alarm.isDisposed) return
    alarm.addRequest(Runnable { updateImpl(onUpdate) }, startupDelay, runWithActiveFrameOnly, true)
  }

  open fun stopUpdate() {
    alarm.cancelAllRequests()
  }

  protected open fun updateImpl(onUpdate: () -> Boolean) {
    if (alarm.isDisposed) return

    val lastRun = onUpdate()
    alarm.addRequest(Runnable { updateImpl(onUpdate) }, getDelay(lastRun), runWithActiveFrameOnly, true)
  }
}
