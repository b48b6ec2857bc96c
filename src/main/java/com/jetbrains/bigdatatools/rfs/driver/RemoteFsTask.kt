/*
 * Base for remote file system operations that run either as an IntelliJ background task or
 * synchronously through executeWithBoolResult, which reports success as true and routes failures
 * through a DriverErrorHandler.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task

abstract class RemoteFsTask(title: String)
  : Task.Backgroundable(null, title) {

  open fun executeWithBoolResult(parentProgressIndicator: ProgressIndicator? = null,
                                 errorHandler: DriverErrorHandler = NotificationErrorHandler): Boolean {
    return errorHandler.withErrorHandling({
                                            // A caller without an indicator gets an
                                            // EmptyProgressIndicator, so run always receives one.
                                            val indicator = parentProgressIndicator ?: EmptyProgressIndicator()
                                            run(indicator)
                                            true
                                          }, {
                                            onError(it)
                                          })
  }

  /**
   * Fallback result for a failed run; false unless a subclass overrides it.
   */
  open fun onError(e: Throwable): Boolean = false
}
