package com.jetbrains.bigdatatools.rfs.driver

import java.io.InputStream
import java.io.OutputStream

/**
 * A file a driver has been asked to create but that may not exist yet: writing or touching it runs
 * the driver's stream callback, which creates the file. Other operations go to the file the driver
 * reports at that path.
 */
class DummyFileInfo(override val name: String,
                    override val path: String,
                    private val externalPath: String,
                    override val driver: Driver,
                    private val createStream: (Boolean) -> OutputStream?) : FileInfoBase() {
  override val isDirectory: Boolean
    get() = false

  override fun isFile(): Boolean = true

  override val length: Long
    get() = 0

  override val modificationTime: Long
    get() = 0

  override val permission: FilePermission?
    get() = null

  override fun externalPath(): String = externalPath

  private fun created(): FileInfo = driver.getFileStatus(path) ?: throw DriverException("File ${driver.presentableName}/$path does not exist")

  override fun doRenameAsync(newPath: String, overwrite: Boolean): RemoteFsTask = created().renameAsync(newPath, overwrite)

  override fun doDeleteAsync(): RemoteFsTask = created().deleteAsync()

  override fun doGetReadStream(offset: Long): InputStream? = driver.getFileStatus(path)?.readStream(offset)

  override fun doGetWriteStream(overwrite: Boolean): OutputStream? = createStream(overwrite)

  override fun doTouch() {
    createStream(true)?.close()
  }
}
