/*
 * Signals an unauthorized connection. The message names the URL, asks the user to check basic auth
 * and access rights, and appends the cause.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

class ZeppelinUnauthorizedException(url: String, originException: Throwable) : ZeppelinBadCredentialsException(originException) {

  override val shortDescription: String = "Unauthorized connection"

  override val message: String = "Failed to connect to $url.\n" +
                                 "Please make sure you have enabled basic auth if required and have rights to connect to $url. \n" +
                                 originalException
}
