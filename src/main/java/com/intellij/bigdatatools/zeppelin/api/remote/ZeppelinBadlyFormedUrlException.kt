/*
 * Reports a URL that cannot be used as a Zeppelin address. It gives a short title and a message
 * that quotes the URL alongside an example of the expected form.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

class ZeppelinBadlyFormedUrlException(url: String) : ZeppelinConnectionException() {
  override val shortDescription: String = "Badly formed URL"

  override val message: String = "The URL '$url' is not a valid Zeppelin URL, e.g. http://localhost:8080"
}
