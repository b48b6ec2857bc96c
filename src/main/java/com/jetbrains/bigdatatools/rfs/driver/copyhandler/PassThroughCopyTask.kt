/*
 * Copies a file or a directory tree from one driver to another by streaming the bytes through this
 * process. For a file, it reads chunks of up to 10 MB and writes them to the target, shows
 * progress in the indicator's secondary text, and checks for cancellation before each chunk. For a
 * directory, it creates the target directory and copies each child with a new task of this class,
 * recursively. If the source and target have the same external path, nothing happens, and an
 * existing target is an error unless overwrite is set.
 */
package com.jetbrains.bigdatatools.rfs.driver.copyhandler

import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.PassThroughErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.util.RfsUtil

class PassThroughCopyTask(val fromInfo: FileInfo,
                          toPath: String,
                          toDriver: Driver,
                          overwrite: Boolean)
  : RemoteFsCopyTask(fromInfo.driver, fromInfo.path, toDriver, toPath, overwrite) {

  override fun run(indicator: ProgressIndicator) {
    if (indicator.isCanceled)
      throw failedToCopyException("Copying aborted")

    val existingFile = toDriver.getFileStatus(toPath)

    // The source and target have the same external path, so there is nothing to copy, and
    // returning avoids reading and writing the same file.
    if (existingFile?.externalPath() == fromInfo.externalPath())
      return

    if (existingFile != null && !overwrite)
      throw DriverException("${if (fromInfo.isFile()) "File" else "Directory"} $toDriver/$toPath already exists")

    if (fromInfo.isFile()) {
      // With overwrite set, the existing target file is reused rather than created again.
      val toFile = existingFile ?: toDriver.create(toPath, true) ?: throw DriverException(
        "Failed to create new file $toDriver/$toPath")

      if (fromInfo.length == 0L) {
        toFile.touch()
        return
      }

      var offset = 0L
      val fromStream = fromInfo.readStream(0) ?: throw DriverException(
        "Failed to create read stream for ${fromInfo.driver}/${fromInfo.path}")
      val toStream = try {
        toFile.writeStream(overwrite) ?: throw DriverException("Failed to create write stream for $toDriver/$toPath")
      }
      catch (e: Exception) {
        // The read stream is already open, so it is closed here before rethrowing, because the
        // finally block below is not reached.
        fromStream.close()
        throw e
      }
      try {
        indicator.text2 = fromInfo.externalPath()
        // Buffer is capped at 10 MB
        val maxBufferSize = 10485760L
        val buffer = ByteArray(minOf(fromInfo.length, maxBufferSize).toInt())
        while (offset < fromInfo.length) {
          if (indicator.isCanceled)
            throw failedToCopyException("Copying aborted")
          // Each read asks for at most the bytes that remain, so a 25 MB file is requested as 10,
          // 10 and then 5 MB.
          val read = fromStream.read(buffer, 0, minOf(fromInfo.length - offset, buffer.size.toLong()).toInt())
          toStream.write(buffer, 0, read)
          offset += read
          indicator.text2 = "${fromInfo.externalPath()}($offset/${fromInfo.length})"
        }
        toStream.flush()
      }
      finally {
        fromStream.close()
        toStream.close()
      }
    }
    else {
      val children = fromInfo.driver.listStatus(fromInfo.path) ?: throw DriverException(
        "Failed to get children for ${fromInfo.driver}/${fromInfo.path}")

      // When overwrite is set, a false result from mkdir is not treated as a failure, and copying
      // into the path goes on.
      if (!toDriver.mkdir(toPath) && !overwrite)
        throw DriverException("Failed to create directory $toDriver/$toPath")

      for (child in children) {
        val childPath = RfsUtil.withSlash(toPath) + child.name
        // Each child's errors are handled by PassThroughErrorHandler, and the Boolean result is
        // not checked here.
        PassThroughCopyTask(child, childPath, toDriver, overwrite).executeWithBoolResult(indicator, PassThroughErrorHandler)
      }
    }
  }
}
