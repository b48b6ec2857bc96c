/*
 * Tells table files apart by extension and builds local temporary file names for remote files,
 * keyed by a digest of the remote path.
 */
package com.jetbrains.bigdatatools.data

import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.FileUtilRt
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import org.apache.commons.codec.digest.DigestUtils

object StructuredFilesUtil {
  val TABLE_FILES_EXTENSIONS: Set<String> = setOf("csv", "tsv", "parquet")
  const val TABLE_EXTENSION = "column.csv"
  const val DEFAULT_EXTENSION = "data.csv"
  const val DEFAULT_EDITOR_WEIGHT = 4.0

  fun isStructuredFile(name: String): Boolean {
    return TABLE_FILES_EXTENSIONS.contains(FileUtilRt.getExtension(name))
  }

  fun createTempFileName(fileInfo: FileInfo, pageNum: Long): String {
    val name = fileInfo.name
    val md5 = DigestUtils.md5(fileInfo.externalPath())
    val safeName = FileUtil.sanitizeFileName(String(md5) + name)

    // Table files get a page number and a fixed suffix, so a.csv on page 3 becomes
    // safeName_3.data.csv; other files keep their own extension.
    val tempName = if (isStructuredFile(name)) {
      "${safeName}_$pageNum.$DEFAULT_EXTENSION"
    }
    else {
      "$safeName.${FileUtilRt.getExtension(name)}"
    }

    return tempName
  }
}
