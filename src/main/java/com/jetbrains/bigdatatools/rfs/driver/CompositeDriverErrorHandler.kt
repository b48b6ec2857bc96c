/*
 * Wraps another error handler and lets subclasses add hooks that run before and after it.
 */
package com.jetbrains.bigdatatools.rfs.driver

open class CompositeDriverErrorHandler(private val innerHandler: DriverErrorHandler) : DriverErrorHandler {
  open fun preProcess(e: Throwable) {}
  open fun postProcess(e: Throwable) {}
  override fun handleError(e: Throwable) {
    // If a hook throws, the steps after it are skipped.
    preProcess(e)
    innerHandler.handleError(e)
    postProcess(e)
  }
}
