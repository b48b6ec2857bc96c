/*
 * Tries a list of RemoteFsTask alternatives in order, stopping at the first that succeeds, and
 * fails when every one has failed or the indicator was cancelled. The error message of each failed
 * attempt is collected by a handler that also logs it, so the final exception can list them all.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator

open class RemoteFsTaskChain(
  private val tasks: List<RemoteFsTask>
) : RemoteFsTask("Chain of tasks: $tasks") {

  protected open fun allFailedException(errors: Collection<String?>): Exception =
    DriverException("All the possible options have been tried and failed. Errors encountered: ${errors.joinToString("\n")}")

  protected open fun runWithHandler(indicator: ProgressIndicator) {
    val myErrors = mutableListOf<String?>()
    val collectingHandler = object : CompositeDriverErrorHandler(LogErrorHandler) {
      override fun preProcess(e: Throwable) {
        myErrors.add(e.message)
      }
    }
    // Tasks are tried in order until one of them succeeds
    val res = tasks.fold(false) { acc, nextTask ->
      acc || nextTask.executeWithBoolResult(indicator, collectingHandler)
    }

    // Checked after the loop, so cancellation is reported even if a task succeeded.
    if (indicator.isCanceled)
      throw DriverException("Task has been cancelled")

    if (!res) {
      throw allFailedException(myErrors)
    }
  }


  override fun run(indicator: ProgressIndicator) = runWithHandler(indicator)

  /**
   * Errors of the chain itself go straight to the caller's handler, not through onError.
   */
  override fun executeWithBoolResult(parentProgressIndicator: ProgressIndicator?, errorHandler: DriverErrorHandler): Boolean =
    try {
      val indicator = parentProgressIndicator ?: EmptyProgressIndicator()
      runWithHandler(indicator)
      true
    }
    catch (e: Exception) {
      errorHandler.handleError(e)
      false
    }
}
