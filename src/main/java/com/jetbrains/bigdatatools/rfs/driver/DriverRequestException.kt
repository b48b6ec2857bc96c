/*
 * Reports a failed driver request, either by timeout or by a wrapped exception.
 */
package com.jetbrains.bigdatatools.rfs.driver

class DriverRequestException : Exception {
  constructor() : super("Timeout reached during driver request")
  constructor(cause: Exception) : super("Exception during driver request: $cause", cause)
}
