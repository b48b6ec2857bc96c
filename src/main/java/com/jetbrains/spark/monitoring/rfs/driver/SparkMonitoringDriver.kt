/*
 * Presents a Spark connection as a Driver that holds no files. Listing returns an empty list,
 * lookups and creation return null, and both connection checks report CONNECTED without contacting
 * anything. Only the display name and external id come from the connection data, and both are read
 * from it on every access.
 */
package com.jetbrains.spark.monitoring.rfs.driver

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.spark.monitoring.icons.Icons
import com.jetbrains.spark.monitoring.settings.SparkConnectionData

import javax.swing.Icon

class SparkMonitoringDriver(val connectionData: SparkConnectionData) : Driver {
  override val icon: Icon = Icons.SPARK_ICON
  override val presentableName: String
    get() = connectionData.name

  override fun listStatus(path: String): List<FileInfo>? = emptyList()
  override fun getFileStatus(path: String): FileInfo? = null
  /**
   * Reports success, though no directory exists afterwards.
   */
  override fun mkdir(path: String) = true
  override fun create(path: String, overwrite: Boolean): FileInfo? = null
  override val homeUri: String = ""
  override val externalId: String get() = connectionData.innerId
  override val homeInfo: FileInfo? = null
  override val alternativeRoots: List<String> = emptyList()
  override fun getRelativePath(path: String): String? = null
  override fun getAbsolutePath(relativePath: String): String? = null
  /**
   * The status is fixed, so neither flag changes the result.
   */
  override fun refreshConnection(ignoreExceptions: Boolean, ignoreTimeout: Boolean) = DriverConnectionStatus.CONNECTED
  override fun isAvailable(ignoreExceptions: Boolean) = DriverConnectionStatus.CONNECTED
  override fun isValidPath(path: String) = true
  override fun toCanonicalPath(path: String) = ""
  override fun allowSameNamedFilesAndDirectories() = false
  override fun allowMultipleIdenticalPaths() = true
  override fun dispose() {}
}
