/*
 * Raised for a Zeppelin version that is not supported yet. It carries no cause, and its message
 * names the URL and the reported version.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

class ZeppelinVersionIsNotSupported(version: String, url: String) : ZeppelinConnectionException() {

  override val shortDescription: String = "Zeppelin Version is not supported yet"

  override val message: String = "Zeppelin on $url has version: $version. \n" +
                                 "Big data tools does not support this version yet. Please, write us if you want this version support."
}
