/*
 * withErrorHandling returns the task's result. If the task throws a handled throwable, it goes to
 * handleError and defaultValue's result is returned, while other throwables are rethrown.
 */
package com.jetbrains.bigdatatools.rfs.driver

interface DriverErrorHandler {
  fun handleError(e: Throwable)

  fun <T> withErrorHandling(task: () -> T, defaultValue: (Throwable) -> T): T = try {
    task()
  }
  catch (e: Throwable) {
    if (!shouldHandle(e)) throw e

    handleError(e)
    defaultValue(e)
  }


  /**
   * Other Errors, such as OutOfMemoryError, propagate.
   */
  fun shouldHandle(e: Throwable): Boolean = e is Exception || e is UnsatisfiedLinkError
}

fun DriverErrorHandler.with(afterHandler: DriverErrorHandler): CompositeDriverErrorHandler = object : CompositeDriverErrorHandler(this) {
  override fun postProcess(e: Throwable) = afterHandler.handleError(e)
}
