/*
 * Each driver path is resolved to a java.io.File under rootPath and wrapped in a LocalFileInfo,
 * whose path gets a trailing slash when it is a directory. Listing, status lookup, directory
 * creation and file creation act directly on the disk, and refreshing the connection does nothing.
 * isValidPath compares canonical forms, so paths that use ".." to climb out of the root are
 * rejected.
 */
package com.jetbrains.bigdatatools.rfs.driver.local

import com.jetbrains.bigdatatools.rfs.driver.DriverBase
import com.jetbrains.bigdatatools.rfs.driver.DriverErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import java.io.File
import javax.swing.Icon

/**
 * A folder of the local disk. Paths are relative to rootPath, use '/' and end with '/' for
 * directories; the root itself is "".
 */
class LocalDriver(private val rootPath: String,
                  private val id: String,
                  private val name: String,
                  errorHandler: DriverErrorHandler) : DriverBase(errorHandler) {
  override val driverType: String
    get() = "local"

  override val externalId: String
    get() = id

  override val presentableName: String
    get() = name

  override val icon: Icon
    get() = RfsIcons.LOCAL_ICON

  /**
   * Resolves the path as a child of rootPath.
   */
  internal fun fileOf(path: String) = File(rootPath, path)

  /**
   * Directory paths are passed through RfsUtil.withSlash, so they carry the trailing slash.
   */
  internal fun infoOf(file: File, path: String) = LocalFileInfo(file, this, if (file.isDirectory) RfsUtil.withSlash(path) else path)

  override fun doRefreshConnection() {}

  override fun doGetHomeUri(): String = RfsUtil.withSlash(rootPath)

  /**
   * listFiles returns null when the path is not a directory or cannot be read, and so does this
   * method. Entries are sorted by name, and each child path is built from the parent path with a
   * slash plus the entry name.
   */
  override fun doListStatus(path: String): List<FileInfo>? =
    fileOf(path).listFiles()?.sortedBy { it.name }?.map { infoOf(it, RfsUtil.withSlash(path) + it.name) }

  /**
   * A missing file gives null rather than an info object.
   */
  override fun doGetFileStatus(path: String): FileInfo? = fileOf(path).takeIf { it.exists() }?.let { infoOf(it, path) }

  /**
   * Creates any missing parent folders; File.mkdirs returns false when the directory already
   * exists.
   */
  override fun doMkdir(path: String): Boolean = fileOf(path).mkdirs()

  override fun doCreate(path: String, overwrite: Boolean): FileInfo? {
    val file = fileOf(path)
    // An existing file is left untouched without overwrite, and the result is null.
    if (file.exists() && !overwrite) return null
    file.parentFile?.mkdirs()
    // Writing zero bytes creates the file or empties an existing one.
    file.writeBytes(ByteArray(0))
    return infoOf(file, path)
  }

  /**
   * Only paths that stay inside the root folder are valid.
   */
  override fun isValidPath(path: String): Boolean =
    fileOf(path).canonicalFile.toPath().startsWith(File(rootPath).canonicalFile.toPath())
}
