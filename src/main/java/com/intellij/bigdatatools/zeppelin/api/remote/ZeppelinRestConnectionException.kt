/*
 * Raised when a REST request to Zeppelin fails. The message asks the user to check the connection
 * and appends the cause.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

class ZeppelinRestConnectionException(url: String, coreException: Throwable?) : ZeppelinConnectionException(coreException) {
  override val shortDescription: String = "Zeppelin Rest request exception"

  override val message: String = "Cannot execute Rest Request to Zeppelin.\nCheck the connection status.\n" + originalException
}
