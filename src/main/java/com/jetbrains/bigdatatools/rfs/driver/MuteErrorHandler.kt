/*
 * Handles driver errors by ignoring them entirely.
 */
package com.jetbrains.bigdatatools.rfs.driver

object MuteErrorHandler: DriverErrorHandler {
  override fun handleError(e: Throwable) {
  }
}
