/*
 * Declares an extension point whose implementations resolve a list of file names, optionally
 * against a server URL, into a same-purpose list whose entries may be null.
 */
package com.jetbrains.bigdatatools.settings.downloader

import com.intellij.openapi.extensions.ExtensionPointName

interface RemoteFileDownloader {
  fun resolve(fileNames: List<String>, serverUrl: String?): List<String?>

  companion object {
    private const val ID = "com.intellij.bigdatatools.remoteFileDownloader"
    private val EP_NAME = ExtensionPointName.create<RemoteFileDownloader>(ID)

    val all: List<RemoteFileDownloader>
      get() = EP_NAME.extensions.toList()
  }
}
