/*
 * Updater whose every run is spaced by a fixed delay. The secondary constructor creates a
 * SafeAlarm on a pooled thread, tied to the given disposable, and passes its third argument
 * through as runOnlyInActiveFrame.
 */
package com.jetbrains.bigdatatools.rfs.util

import com.intellij.openapi.Disposable

class SimpleRfsUpdater(alarm: SafeAlarm,
                       private val updateDelay: Int = 1000,
                       runOnlyInActiveFrame: Boolean = true,
                       startupDelay: Int = 0) : AbstractRfsUpdater(alarm, startupDelay) {

  constructor(disposable: Disposable,
              updateIntervalMs: Int = 1000,
              enableCaching: Boolean = true,
              startupDelay: Int = 0) : this(SafeAlarm(SafeAlarm.ThreadToUse.POOLED_THREAD, disposable),
                                            updateIntervalMs,
                                            enableCaching,
                                            startupDelay)

  override val runWithActiveFrameOnly: Boolean = runOnlyInActiveFrame

  /**
   * lastRun is ignored.
   */
  override fun getDelay(lastRun: Boolean): Int {
    return updateDelay
  }
}
