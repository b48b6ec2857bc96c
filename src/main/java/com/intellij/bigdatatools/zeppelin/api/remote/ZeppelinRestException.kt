/*
 * Wraps the HTTP response of a REST request as a runtime error, keeping its status code and
 * building a message from the request description and that code.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

import org.apache.http.HttpResponse

class ZeppelinRestException(response: HttpResponse,
                            requestDescription: String) : RuntimeException() {
  val actualCode = response.statusLine.statusCode
  override val message = "REST request $requestDescription exception." +
                         "\nActual status code $actualCode.\n"
}
