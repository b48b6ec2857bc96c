/*
 * Catch-all connection error whose message names the URL and appends the underlying cause, which
 * may be null.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

class ZeppelinUnexpectedConnectionException(url: String, coreException: Throwable?) : ZeppelinConnectionException(coreException) {

  override val shortDescription: String = "Connection exception"

  override val message: String = "Unexpected exception during connect to $url \n" + originalException
}
