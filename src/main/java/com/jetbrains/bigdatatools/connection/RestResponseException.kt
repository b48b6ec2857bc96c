package com.jetbrains.bigdatatools.connection

import org.apache.http.HttpResponse

/**
 * Holds the closed response so callers can inspect its status and headers.
 */
class RestResponseException(val response: HttpResponse,
                            val requestDescription: String) : Exception() {
  val actualCode = response.statusLine.statusCode

  override val message: String = "REST request $requestDescription exception." +
                                 "\nActual status code ${actualCode}.\n"
}
