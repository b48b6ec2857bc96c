package com.intellij.bigdatatools.zeppelin.file

import com.intellij.openapi.fileTypes.FileType
import com.intellij.testFramework.LightVirtualFile

/**
 * A note of a Zeppelin connection, as its JSON when it was opened.
 */
class ZeppelinRemoteFile(name: String, json: String, val configId: String, val notebookId: String) : LightVirtualFile(name, json) {
  override fun getFileType(): FileType = ZeppelinFileType
}
