/*
 * Signals a failed Zeppelin login. The message names the URL, asks the user to recheck the login
 * and password, and appends the underlying exception.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

class ZeppelinLoginBadCredentialsException(url: String, originException: Throwable) : ZeppelinBadCredentialsException(originException) {

  override val shortDescription: String = "Login/password is incorrect"

  override val message: String = "Failed to log in to $url.\n" +
                                 "Please make sure you have entered your Zeppelin login and password correctly. \n" +
                                 originalException
}
