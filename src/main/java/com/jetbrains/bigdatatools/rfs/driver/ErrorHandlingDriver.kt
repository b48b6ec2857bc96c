package com.jetbrains.bigdatatools.rfs.driver

/**
 * Callers must check hasErrors after executeWith, because orElse cannot be told apart from a real
 * result. Later calls keep returning orElse until clearErrors.
 */
interface ErrorHandlingDriver : Driver {
  /**
   * Invoke given function with mutually exclusive access to the driver.
   *
   * If there is an error during the action, element representing this error is added to [errors] and then [orElse] value is returned.
   * All further actions are limited and return [orElse] without invoking [td] until [clearErrors] is called.
   * So make sure to check [hasErrors] right after returning invalid value to avoid mess with output.
   */
  fun <T> executeWith(td: (Driver) -> T, orElse: T, errorHandler: DriverErrorHandler?): T

  /**
   * Current accumulated errors, if any
   */
  val errors: Collection<DriverErrorElement<*>>

  /**
   * Whether there are any accumulated errors
   */
  fun hasErrors(): Boolean

  /**
   * Clear all accumulated errors, allowing further work with the driver
   */
  fun clearErrors()
}
