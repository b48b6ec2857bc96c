/*
 * Extends any FileInfo with byte reads and writes, paged downloads, path tests and copy or rename
 * shortcuts, and defines FileInfoBase, which sends public operations to driver-specific do* hooks.
 * Stream helpers close their stream in finally and turn an IOException into a log entry plus null,
 * false or 0. Copy helpers end in copyAsync, which tries a same-driver copy first and otherwise
 * asks InterDriverCopyManager.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.io.FileUtil
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyManager
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

val LOG: Logger = Logger.getInstance(FileInfo::class.java)
const val safeCopySuffix = "__UTIL_BDTOOLS_SAFE_COPY_"

/**
 * Loops because one read may return fewer bytes than asked. A non-null result is always fully
 * filled; an early end of stream, an IOException or a size of zero gives null.
 */
fun FileInfo.read(offset: Long, size: Int): ByteBuffer? {
  val buffer = ByteBuffer.allocate(size)
  val inputStream = readStream(offset) ?: return null
  var offset = 0
  try {
    while (offset < size) {
      val read = inputStream.read(buffer.array(), offset, size - offset)
      if (read == -1)
        return null

      offset += read
    }
  }
  catch (e: IOException) {
    LOG.warn(e)
    return null
  }
  finally {
    inputStream.close()
  }

  return if (offset == -1 || offset == 0) null else buffer
}

/**
 * Shared across the process, so concurrent safeOverwriteCopyToHdfs calls get distinct temporary
 * names.
 */
private val counter = AtomicInteger(0)

/**
 * Returns false when no stream opens or the write throws IOException. Once opened, the stream is
 * flushed and closed either way.
 */
fun FileInfo.write(data: ByteArray, overwrite: Boolean = false): Boolean {
  val outputStream = writeStream(overwrite) ?: return false
  try {
    outputStream.write(data, 0, data.size)
  }
  catch (e: IOException) {
    LOG.warn(e)
    return false
  }
  finally {
    outputStream.flush()
    outputStream.close()
  }

  return true
}

/**
 * Reads at most pageSize per step, so a size of 2.5 MiB with the default page takes reads of 1, 1
 * and 0.5 MiB. Returns the bytes written, which is fewer than size if the source ends first. A
 * non-positive pageSize, no stream or an IOException returns 0, even after some bytes reached to.
 */
fun FileInfo.transferPaged(to: OutputStream, offset: Long, size: Long, pageSize: Int = 1024 * 1024): Long {
  var uploadedSize: Long = 0
  if (pageSize <= 0)
    return 0

  val inputStream = readStream(offset) ?: return 0

  val buffer = ByteArray(pageSize)
  try {
    while (uploadedSize < size) {
      val maxByteToWrite = minOf(pageSize.toLong(), size - uploadedSize).toInt()
      val read = inputStream.read(buffer, 0, maxByteToWrite)
      if (read == -1)
        return uploadedSize

      to.write(buffer, 0, read)
      uploadedSize += read
    }
  }
  catch (e: IOException) {
    LOG.warn(e)
    return 0
  }
  finally {
    inputStream.close()
  }

  return uploadedSize
}

fun FileInfo.downloadToFile(file: File, offset: Long, size: Long, append: Boolean, pageSize: Int = 1024 * 1024): Long =
  FileOutputStream(file, append).use {
    transferPaged(it, offset, size, pageSize)
  }

/**
 * Returns the file even if nothing was copied, since the byte count is discarded.
 */
fun FileInfo.downloadToTempFile(offset: Long, size: Long, append: Boolean, pageSize: Int = 1024 * 1024): File =
  FileUtil.createTempFile(name, "rfs", true).also {
    downloadToFile(it, offset, size, append, pageSize)
  }

/**
 * True when other is this entry or lies below it. The separator after the prefix keeps /ab from
 * counting as inside /a.
 */
fun FileInfo.isContainedIn(other: FileInfo): Boolean {
  val wherePath = externalPath()
  val whatPath = other.externalPath()

  return wherePath == whatPath || whatPath.startsWith(wherePath + File.separatorChar) || whatPath.startsWith(RfsUtil.withSlash(wherePath))
}

/**
 * The child path uses the name the target driver expects.
 */
fun FileInfo.copyUnder(parentDir: FileInfo,
                       overwrite: Boolean = true): RemoteFsTask? {
  val toDriver = parentDir.driver
  val targetFile = RfsUtil.withSlash(parentDir.path) + nameForDriver(toDriver)
  return copyAsync(targetFile, toDriver, overwrite)
}

fun FileInfo.renameUnder(parentPath: String,
                         overwrite: Boolean = true): RemoteFsTask = renameAsync(RfsUtil.withSlash(parentPath) + name, overwrite)

val FileInfo.presentableName: String
  get() = "(${driver.presentableName})/$path"

/**
 * Copies without overwrite to a unique sibling path, for example targetPath + "__7__" +
 * safeCopySuffix, then renames it over targetPath. The target is replaced only after the copy
 * succeeds, and finally removes any leftover temporary file.
 */
fun FileInfo.safeOverwriteCopyToHdfs(targetPath: String,
                                     toDriver: Driver): Boolean {
  val randomPart = "__${counter.incrementAndGet()}__"
  val additionPath = randomPart + safeCopySuffix

  try {
    val resultOfCopying = copy(targetPath + additionPath, toDriver, false)
    if (resultOfCopying) {
      val tmpFile = toDriver.getFileStatus(targetPath + additionPath)
      return tmpFile?.rename(targetPath, true) ?: false
    }
    else return false
  }
  finally {
    toDriver.getFileStatus(targetPath + additionPath)?.delete()
  }
}

/**
 * Cuts the name off by length alone, so path must end with it: "/a/b" with name "b" gives "/a/".
 * An empty name drops one character, turning "/" into "".
 */
fun FileInfo.parentPath(): String {
  val name = name

  val shouldCorrected =
    if (name.isEmpty())
      "/"
    else if (path.endsWith("/"))
      RfsUtil.withSlash(name)
    else
      name

  val endIndex = path.length - shouldCorrected.length
  return path.substring(0, endIndex)
}

/**
 * A null permission counts as unlocked; only an explicit false locks.
 */
fun FileInfo.writeLocked(): Boolean = permission?.writeable == false

fun FileInfo.readLocked(): Boolean = permission?.readable == false

/**
 * Lists the driver on every call, and a null listing counts as not empty.
 */
fun FileInfo.isEmptySyntheticDirectory(): Boolean {
  if (isSynthetic) {
    val list = driver.listStatus(path)
    return list != null && list.isEmpty()
  }
  return false
}

/**
 * Base of the drivers' file infos: the public operations run the driver-specific do* hooks, and
 * copies go through InterDriverCopyManager unless the driver copies within itself.
 */
abstract class FileInfoBase : FileInfo {
  protected abstract fun doRenameAsync(newPath: String, overwrite: Boolean): RemoteFsTask
  protected abstract fun doDeleteAsync(): RemoteFsTask
  protected abstract fun doGetReadStream(offset: Long): InputStream?
  protected abstract fun doGetWriteStream(overwrite: Boolean): OutputStream?
  protected abstract fun doTouch()

  /**
   * A null default makes copyAsync fall back to InterDriverCopyManager.
   */
  protected open fun doCopyAsyncInternal(toPath: String, overwrite: Boolean): RemoteFsTask? = null

  // Modified when the file is gone or its modification time changed since this info was read.
  protected open fun doGetIsModified(): Boolean = driver.getFileStatus(path)?.modificationTime != modificationTime

  override val isSynthetic: Boolean
    get() = false

  override val moveOnDnd: Boolean
    get() = true

  /**
   * A thrown exception becomes a FailingTask, so callers always get a task to run.
   */
  override fun renameAsync(newPath: String, overwrite: Boolean): RemoteFsTask =
    try { doRenameAsync(newPath, overwrite) } catch (e: Exception) { FailingTask(e) }

  override fun rename(newPath: String, overwrite: Boolean): Boolean = renameAsync(newPath, overwrite).executeWithBoolResult()

  override fun deleteAsync(): RemoteFsTask = try { doDeleteAsync() } catch (e: Exception) { FailingTask(e) }

  override fun delete(): Boolean = deleteAsync().executeWithBoolResult()

  override fun readStream(offset: Long): InputStream? = doGetReadStream(offset)

  override fun writeStream(overwrite: Boolean): OutputStream? = doGetWriteStream(overwrite)

  override fun touch() = doTouch()

  override fun isModified(): Boolean = doGetIsModified()

  override fun copyAsyncInternal(toPath: String, overwrite: Boolean): RemoteFsTask? = doCopyAsyncInternal(toPath, overwrite)

  override fun copyAsync(toPath: String, toDriver: Driver, overwrite: Boolean): RemoteFsTask? =
    (if (toDriver == driver) copyAsyncInternal(toPath, overwrite) else null)
    ?: InterDriverCopyManager.buildCopyTask(this, toPath, toDriver, overwrite)

  override fun copy(toPath: String, toDriver: Driver, overwrite: Boolean): Boolean =
    copyAsync(toPath, toDriver, overwrite)?.executeWithBoolResult() ?: false

  // A directory that is not write-locked accepts entries it does not lie under and that a copy
  // handler can bring over.
  override fun isAllowedToPaste(vararg fileInfos: FileInfo): Boolean =
    isDirectory && !writeLocked() && fileInfos.none { it.isContainedIn(this) } &&
    InterDriverCopyManager.canDnD(this, arrayOf(*fileInfos), false)

  override fun nameForDriver(driver: Driver): String = name

  /**
   * Length and modification time must match too, while hashCode uses only driver and path, which
   * equal objects share.
   */
  override fun equals(other: Any?): Boolean =
    other is FileInfoBase && other.javaClass == javaClass && other.driver == driver && other.path == path &&
    other.isDirectory == isDirectory && other.length == length && other.modificationTime == modificationTime

  override fun hashCode(): Int = 31 * driver.hashCode() + path.hashCode()
}
