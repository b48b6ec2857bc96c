/*
 * Wraps a java.io.File of a LocalDriver and reads attributes such as size, time and permissions
 * from disk on each access, so they follow later changes. Rename and delete are returned as tasks:
 * nothing happens until the task runs, and failures surface there as DriverException. Read and
 * write streams open the file directly and give null for directories.
 */
package com.jetbrains.bigdatatools.rfs.driver.local

import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.FileInfoBase
import com.jetbrains.bigdatatools.rfs.driver.FilePermission
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsDeleteTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsRenameTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Path is the driver-relative path, while file is the disk file it resolves to.
 */
class LocalFileInfo(val file: File, override val driver: LocalDriver, override val path: String) : FileInfoBase() {
  override val name: String
    get() = file.name

  override val isDirectory: Boolean
    get() = file.isDirectory

  override fun isFile(): Boolean = file.isFile

  override val length: Long
    get() = file.length()

  override val modificationTime: Long
    get() = file.lastModified()

  /**
   * Each flag reflects what the running process may do with the file right now.
   */
  override val permission: FilePermission
    get() = FilePermission(file.canRead(), file.canWrite(), file.canExecute())

  override fun externalPath(): String = file.absolutePath

  override fun doRenameAsync(newPath: String, overwrite: Boolean): RemoteFsTask = object : RemoteFsRenameTask(driver, path, newPath) {
    override fun run(indicator: ProgressIndicator) {
      val target = driver.fileOf(newPath)
      // Renaming onto the same file does nothing; without this check, overwrite would delete the
      // source before moving it.
      if (target.canonicalFile == file.canonicalFile) return
      if (target.exists()) {
        if (!overwrite) throw DriverException("${driver.presentableName}/$newPath already exists")
        // The existing target, even a whole directory, is removed so the renamed file can take its
        // place.
        target.deleteRecursively()
      }
      target.parentFile?.mkdirs()
      // renameTo returns false on failure instead of throwing, so that result is turned into a
      // DriverException.
      if (!file.renameTo(target)) throw DriverException("Rename of ${driver.presentableName}/$path to $newPath failed")
    }
  }

  override fun doDeleteAsync(): RemoteFsTask = object : RemoteFsDeleteTask(driver, path) {
    override fun run(indicator: ProgressIndicator) {
      // deleteRecursively returns false if any part could not be removed, although parts may
      // already be gone by then.
      if (!file.deleteRecursively()) throw DriverException("Failed to delete ${file.absolutePath}")
    }
  }

  /**
   * The stream starts offset bytes into the file.
   */
  override fun doGetReadStream(offset: Long): InputStream? =
    if (isDirectory) null else FileInputStream(file).also { it.channel.position(offset) }

  // Without overwrite the data is appended.
  override fun doGetWriteStream(overwrite: Boolean): OutputStream? = if (isDirectory) null else FileOutputStream(file, !overwrite)

  override fun doTouch() {
    // createNewFile returns false if the file already exists; then only its modification time is
    // set to now.
    if (!file.createNewFile()) file.setLastModified(System.currentTimeMillis())
  }

  override fun toString(): String = path
}
