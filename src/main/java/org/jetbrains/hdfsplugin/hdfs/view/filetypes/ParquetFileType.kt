/*
 * Describes a read-only binary Parquet file type with its name, extension and icon, reachable only
 * through the one shared instance in the companion object.
 */
package org.jetbrains.hdfsplugin.hdfs.view.filetypes

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon
import org.jetbrains.hdfsplugin.icons.Icons

class ParquetFileType private constructor() : FileType {
  override fun getName(): String = "Parquet"
  override fun getDescription(): String = ".parquet file types"
  override fun getDefaultExtension(): String = "parquet"
  override fun getIcon(): Icon? = Icons.PARQUET_ICON
  override fun isBinary(): Boolean = true
  override fun isReadOnly(): Boolean = true
  /**
   * Reports the same charset for every file, whatever its bytes.
   */
  override fun getCharset(file: VirtualFile, content: ByteArray): String? {
    return "UTF8"
  }

  companion object {
    val INSTANCE = ParquetFileType()
  }
}
