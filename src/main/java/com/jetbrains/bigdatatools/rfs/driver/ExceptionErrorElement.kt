package com.jetbrains.bigdatatools.rfs.driver

/**
 * Element representing an error by [error] exception
 */
class ExceptionErrorElement(error: Throwable) : DriverErrorElement<Throwable>(error) {
  /**
   * Falls back to the exception's simple class name when its message is null.
   */
  override val description: String
    get() = error.message ?: "Error: ${error.javaClass.simpleName}"
}
