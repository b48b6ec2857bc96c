package com.jetbrains.bigdatatools.rfs.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.Alarm
import java.awt.KeyboardFocusManager

/**
 * An alarm tied to a parent disposable that drops requests once disposed. Requests meant for an
 * active frame only wait while no window of the application is active.
 */
class SafeAlarm(threadToUse: ThreadToUse, parent: Disposable) {
  enum class ThreadToUse { SWING_THREAD, POOLED_THREAD }

  private val alarm = Alarm(Alarm.ThreadToUse.valueOf(threadToUse.name), parent)

  val isDisposed: Boolean
    get() = alarm.isDisposed

  fun cancelAllRequests() {
    alarm.cancelAllRequests()
  }

  fun addRequest(request: Runnable, delayMillis: Int, runWithActiveFrameOnly: Boolean, logErrors: Boolean) {
    if (isDisposed) return
    alarm.addRequest(Runnable {
      if (runWithActiveFrameOnly && KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow == null)
        addRequest(request, INACTIVE_RETRY_MS, true, logErrors)
      else try {
        request.run()
      }
      catch (e: Exception) {
        if (logErrors) LOG.warn(e) else throw e
      }
    }, delayMillis)
  }

  companion object {
    private val LOG = Logger.getInstance(SafeAlarm::class.java)
    private const val INACTIVE_RETRY_MS = 1000
  }
}
