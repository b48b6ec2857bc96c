/*
 * Wraps a failed request execution, naming the request and its cause.
 */
package com.jetbrains.bigdatatools.connection

class RestPerformException(e: Throwable, requestDescription: String) : Exception(e) {
  override val message: String = "Cannot perform  $requestDescription request." + "Origin: $e"
}
