package com.jetbrains.bigdatatools.rfs.driver

/**
 * Wraps this handler; postProcess forwards each error to afterHandler.
 */
fun DriverErrorHandler.with(afterHandler: DriverErrorHandler): CompositeDriverErrorHandler = object : CompositeDriverErrorHandler(this) {
  override fun postProcess(e: Throwable) = afterHandler.handleError(e)
}
