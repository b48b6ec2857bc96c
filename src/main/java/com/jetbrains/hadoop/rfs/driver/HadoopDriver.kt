/*
 * Presents a Hadoop connection as a Driver without contacting the cluster: it lists no files,
 * finds no file status, treats every path as valid and every mkdir as successful. It reports every
 * connection check as CONNECTED. Its identity and display name come from the connection data.
 */
package com.jetbrains.hadoop.rfs.driver

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.hadoop.settings.HadoopConnectionData
import icons.HadoopIcons
import javax.swing.Icon

class HadoopDriver(val connectionData: HadoopConnectionData) : Driver {
  override fun listStatus(path: String): List<FileInfo>? = emptyList()

  override val icon: Icon = HadoopIcons.HADOOP_ICON

  override fun getFileStatus(path: String): FileInfo? = null

  override fun mkdir(path: String): Boolean = true

  override fun create(path: String, overwrite: Boolean): FileInfo? = null

  override val homeUri: String
    get() = ""

  /**
   * Links the driver to its connection through the connection's innerId rather than its editable
   * name.
   */
  override val externalId: String
    get() = connectionData.innerId

  override val homeInfo: FileInfo?
    get() = null

  override val alternativeRoots: List<String>
    get() = emptyList()

  override fun getRelativePath(path: String): String? = null

  override fun getAbsolutePath(relativePath: String): String? = null

  /**
   * Returns CONNECTED whatever the flags, so callers never see a failed or timed-out state from
   * this driver.
   */
  override fun refreshConnection(ignoreExceptions: Boolean, ignoreTimeout: Boolean): DriverConnectionStatus = DriverConnectionStatus.CONNECTED

  override fun isAvailable(ignoreExceptions: Boolean): DriverConnectionStatus = DriverConnectionStatus.CONNECTED

  override fun isValidPath(path: String): Boolean = true

  override val presentableName: String
    get() = connectionData.name

  override fun toCanonicalPath(path: String): String = ""

  override fun allowSameNamedFilesAndDirectories(): Boolean = false

  override fun allowMultipleIdenticalPaths(): Boolean = true

  override fun dispose() {}
}
