/*
 * Fallback downloader that accepts every file and copies one byte range of the remote file into a
 * local temp file. download works out the range from the page number, reads it through the driver
 * and writes it with writeToFile. It can also attach the HTML summary from extractMeta as
 * metadata.
 */
package com.jetbrains.bigdatatools.rfs.localcache

import com.jetbrains.bigdatatools.data.StructuredFilesUtil
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.FilePermission
import com.jetbrains.bigdatatools.rfs.driver.read
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import kotlin.math.min

open class PlainContentDownloader : ContentDownloader() {
  override fun accept(fileInfo: FileInfo): Boolean = true

  /**
   * Builds HTML with the name, external path, length and source driver name, plus a permissions
   * item when permission is non-null; the schema list is empty.
   */
  override fun extractMeta(fileInfo: FileInfo, tempFile: File?): MetaInfo? {
    val fileData = """
            | <div>
            |   <h4>${fileInfo.name}</h4>
            |   <div>${fileInfo.externalPath()}</div>
            |   
            |   <ul>
            |       <li>Length: ${fileInfo.length} bytes</li>
            |       ${fileInfo.permission?.let { "<li>Permissions: ${printString(it)}</li>" } ?: ""}
            |       <li>From: ${fileInfo.driver.presentableName}</li>
            |   </ul>
            | </div>
        """.trimMargin("|")

    return SimpleMetaInfo(fileData, emptyList())
  }

  /**
   * Three characters in read, write, execute order, e.g. "rw-" for a readable, writable,
   * non-executable file.
   */
  private fun printString(permission: FilePermission) =
    StringBuilder(3).append(if (permission.readable) "r" else "-")
      .append(if (permission.writeable) "w" else "-")
      .append(if (permission.executable) "e" else "-")

  override fun download(fileInfo: FileInfo, parentDir: File, pageNum: Long, withMeta: Boolean): CachedContent? {
    // Structured files are split into PAGE-sized pages; other files are read as one page capped at
    // SINGLE_FILE_LIMIT. E.g. a structured 150000-byte file at page 2 gives offset 131070 and
    // readLen 18930; page 3 gives a negative length and returns null.
    val maxLength = if (StructuredFilesUtil.isStructuredFile(fileInfo.name)) PAGE else SINGLE_FILE_LIMIT
    var offset = pageNum * maxLength
    var len = fileInfo.length - offset
    val readLen = min(len, maxLength)
    if (readLen > 0) {
      val tempFile = File(parentDir, StructuredFilesUtil.createTempFileName(fileInfo, pageNum))
      // A temp file that already exists for this page is reused; returns null if the file cannot
      // be created.
      if (!tempFile.exists() && !tempFile.createNewFile()) {
        return null
      }
      val read = fileInfo.read(offset, readLen.toInt()) ?: return null
      writeToFile(tempFile,  read)
      // Bytes left in the buffer mean the write stopped short, including when writeToFile caught
      // an IOException, so no partial content is returned.
      if (read.hasRemaining()) return null
      return CachedContent(if (withMeta) extractMeta(fileInfo, tempFile) else null, tempFile, fileInfo.modificationTime)
    }
    return null
  }

  /**
   * Writes only into a file that already exists, from position 0 or, with append, from its end; an
   * empty buffer writes nothing.
   */
  private fun writeToFile(file: File, buffer: ByteBuffer, append: Boolean = false) {
    if (buffer.remaining() == 0)
      return
    try {
      if (file.exists()) {
        RandomAccessFile(file, "rwd").use { raf ->
          val channel = raf.channel
          if (append) {
            channel.position(file.length())
          }
          channel.write(buffer)
        }
      }
    }
    catch (e: IOException) {
    }
  }
}
