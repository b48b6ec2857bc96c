/*
 * Raised when the Zeppelin URL cannot be reached. The message reminds the user to give the bare
 * server address rather than a notebook page URL, then appends the cause.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

class ZeppelinUnreachableUrlException(url: String, coreException: Throwable?) : ZeppelinConnectionException(coreException) {

  override val shortDescription: String = "Zeppelin is unreachable"

  override val message: String = "Zeppelin on $url is unreachable.\n" +
                                 "Please NOTE that you need put on clean URL like http://localhost:8080\n, not localhost:8080/#/notebook/E346TF. \n" +
                                 originalException
}
