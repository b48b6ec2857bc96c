package com.jetbrains.bigdatatools.table.editor

import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.bigdatatools.rfs.driver.FileInfo

//Light virtual file used to distinct file load progress
class LoadingLightVirtualFile(name: String, val underlyingFile: FileInfo) : LightVirtualFile(name) {
  //Files are equal when they wrap the same underlying file
  override fun equals(other: Any?): Boolean = other is LoadingLightVirtualFile && other.underlyingFile == underlyingFile
  /**
   * Hash follows the underlying file, consistent with equals above.
   */
  override fun hashCode(): Int = underlyingFile.hashCode()
}
