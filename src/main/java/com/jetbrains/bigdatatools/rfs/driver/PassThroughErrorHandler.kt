/*
 * Rethrows every driver error unchanged to the caller.
 */
package com.jetbrains.bigdatatools.rfs.driver

object PassThroughErrorHandler: DriverErrorHandler {
  override fun handleError(e: Throwable) {
    throw e
  }
}
