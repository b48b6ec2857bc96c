package com.intellij.bigdatatools.zeppelin.file

import com.intellij.openapi.vfs.VirtualFile

/**
 * Also checks the extension, so a file typed otherwise still counts.
 */
fun VirtualFile.isZeppelinFile(): Boolean {
  return fileType == ZeppelinFileType
         || extension == ZeppelinFileType.defaultExtension
}
