/*
 * Raised when connecting to Zeppelin exceeds the timeout. The message gives the URL, the timeout
 * in milliseconds and the underlying cause.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

class ZeppelinTimeoutException(url: String, timeout: Long, coreException: Throwable?) : ZeppelinConnectionException(coreException) {

  override val shortDescription: String = "Timeout connection exception"

  override val message: String = "Canont connect to Zeppelin on $url during connection timeout (${timeout} ms).\n$originalException"
}
