/*
 * Lengthens the update delay while the callback keeps returning false, and resets it to startDelay
 * when the callback returns true.
 */
package com.jetbrains.bigdatatools.rfs.util

import com.intellij.openapi.project.Project

class DynamicRfsUpdater(project: Project,
                        private val startDelay: Int,
                        private val delayLimit: Int,
                        private val delayStep: Int) : AbstractRfsUpdater(SafeAlarm(SafeAlarm.ThreadToUse.POOLED_THREAD, project)) {

  private var currentDelay: Int = startDelay
  override fun getDelay(lastRun: Boolean): Int {
    if (lastRun) {
      currentDelay = startDelay
    }
    else if (currentDelay < delayLimit) {
      currentDelay += delayStep
    }
    return currentDelay
  }

}
