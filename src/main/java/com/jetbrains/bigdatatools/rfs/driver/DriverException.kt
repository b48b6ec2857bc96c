/*
 * Signals driver failures as an IOException with a message and optional cause.
 */
package com.jetbrains.bigdatatools.rfs.driver

import java.io.IOException

open class DriverException(
  message: String,
  cause: Throwable? = null) : IOException(message, cause)
