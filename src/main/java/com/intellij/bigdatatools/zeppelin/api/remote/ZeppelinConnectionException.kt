package com.intellij.bigdatatools.zeppelin.api.remote

/**
 * Base of the connection failures: a short title for the user and the underlying exception.
 */
abstract class ZeppelinConnectionException(val originalException: Throwable? = null) : Exception(originalException) {
  abstract val shortDescription: String
}
