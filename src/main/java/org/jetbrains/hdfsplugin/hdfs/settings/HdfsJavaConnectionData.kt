/*
 * Holds the settings of one HDFS connection and turns them into a Hadoop Configuration, either
 * from an explicit address and user name or by loading every .xml file in a configuration
 * directory. In both cases it then fills in FileSystem implementation classes for schemes left
 * unset. DriverCreator builds the driver from this object. The inner configurable shares one label
 * wrapper between the settings customizer and the connection test. Usage statistics rebuild the
 * configuration on each call to derive the scheme and Kerberos use.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.NotificationErrorHandler
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.settings.connections.ConnectionConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionTesting

import java.io.File

import javax.swing.Icon

import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.CommonConfigurationKeysPublic
import org.apache.hadoop.fs.Path
import org.jetbrains.hdfsplugin.hdfs.drivers.DriverCreator
import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver

class HdfsJavaConnectionData(
  var configsPath: String = "",
  var rootPath: String = HdfsJavaConnectionData.defaultRoot,
  var timeout: Int = 15000,
  authenticationType: String = CONFIG_DIRECTORY_AUTH,
  var address: String = "localhost:9000",
  var userName: String = HdfsJavaConnectionData.defaultUsername
) : RemoteFsDriverProvider("HDFS") {
  companion object {
    const val CONFIG_DIRECTORY_AUTH = "Configuration files directory"
    const val EXPLICIT_ADDRESS = "Explicit uri"
    const val USER_NAME_PROPERTY = "bdt.fs.username"

    /**
     * Strips ".Companion" from the companion's canonical name to get the outer class name, then
     * asks PluginManagerCore for the plugin that owns it; gives null when no plugin is returned.
     */
    val pluginClassloader: ClassLoader?
      get() {
        val canonicalName = this::class.java.canonicalName
        return PluginManagerCore.getPlugin(PluginManagerCore.getPluginByClassName(canonicalName.removeSuffix(".Companion")))?.pluginClassLoader
      }
    /**
     * fsType() reports only these schemes and reports any other scheme as "unknown".
     */
    val fsTypes = listOf("file", "s3a", "hdfs", "webhdfs", "swebhdfs", "sftp", "ftp")
    /**
     * Compared by customRoot(); customUsername() does the same with defaultUsername.
     */
    val defaultRoot = "../../"
    val defaultUsername = System.getProperty("user.name")
  }

  var authenticationType = authenticationType
    set(value) {
      field = value
    }

  override fun getIcon(): Icon {
    return HadoopFsDriver.driverIcon
  }

  override fun createConfigurable(project: Project, parentGroup: ConnectionGroup, uiDisposable: Disposable): ConnectionConfigurable<HdfsJavaConnectionData> {
    return HdfsJavaConnectionConfigurable(project, parentGroup, uiDisposable)
  }

  override fun createDriverImpl(project: Project, safe: Boolean): Driver? {
    return DriverCreator.createHdfsDriver(this, safe)
  }

  private fun ensureFsClasses(config: Configuration) {
    // Sets the default FileSystem implementations for schemes the configuration leaves unset
    val defaultValues = mapOf(
      "fs.hdfs.impl" to "org.apache.hadoop.hdfs.DistributedFileSystem",
      "fs.file.impl" to "org.apache.hadoop.fs.LocalFileSystem",
      "fs.webhdfs.impl" to "org.apache.hadoop.hdfs.web.WebHdfsFileSystem",
      "fs.s3a.impl" to "org.apache.hadoop.fs.s3a.S3AFileSystem",
      "fs.swebhdfs.impl" to "org.apache.hadoop.hdfs.web.SWebHdfsFileSystem"
    )
    // Only keys that are still null are set, so values from the loaded XML files win.
    defaultValues.forEach { (key, value) ->
      if (config[key] == null) {
        config[key] = value
      }
    }
  }

  /**
   * Returns null for an empty address, a missing or unlistable directory, or an exception from
   * addResource.
   */
  fun createHadoopConfiguration(): Configuration? {
    val conf = Configuration()
    // Hadoop loads the FileSystem classes named in ensureFsClasses through this loader.
    conf.classLoader = pluginClassloader
    return when (authenticationType) {
      EXPLICIT_ADDRESS -> {
        if (address.isEmpty()) {
          return null
        }
        conf[CommonConfigurationKeysPublic.FS_DEFAULT_NAME_KEY] = address
        // The user name is stored under the plugin's own key, not a standard Hadoop one.
        conf[USER_NAME_PROPERTY] = userName
        ensureFsClasses(conf)
        return conf
      }
      else -> {
        val configRoot = File(configsPath)
        if (!configRoot.exists()) return null
        // File.list() gives null when the path is not a directory or cannot be read.
        val ss = configRoot.list() ?: return null
        val xmls = ss.filter { x -> x.endsWith(".xml") }
        for (resource in xmls) {
          try {
            // For example, "/etc/hadoop" with "core-site.xml" gives "/etc/hadoop/core-site.xml"; a
            // trailing slash in configsPath yields a double slash.
            conf.addResource(Path(configsPath + "/" + resource))
          }
          catch (e: Exception) {
            NotificationErrorHandler.handleError(DriverException("Failed to parse configuration file $resource: $e", e))
            // The first failing file is reported as a notification, and the whole configuration is
            // dropped.
            return null
          }
        }
        ensureFsClasses(conf)
        return conf
      }
    }

  }

  override fun rfsDriverType(): String {
    return HadoopFsDriver.driverTypeId
  }

  private fun configTypeId() = when (authenticationType) {
    EXPLICIT_ADDRESS -> "uri"
    else -> "config_directory"
  }

  private fun customUsername() = userName != defaultUsername

  private fun fsType(): String {
    val fs = createHadoopConfiguration()?.get(CommonConfigurationKeysPublic.FS_DEFAULT_NAME_KEY) ?: return "unknown"
    val i = fs.indexOf("://")
    if (i != -1) {
      return fsTypes.find { it == fs.substring(0, i) } ?: "unknown"
    }
    return "unknown"
  }

  /**
   * Matches "kerberos" in any case; a null configuration or a missing property gives false.
   */
  private fun usesKerberos() = createHadoopConfiguration()?.get("hadoop.security.authentication")?.toLowerCase() == "kerberos"

  private fun customRoot() = rootPath != defaultRoot

  /**
   * fsType() and usesKerberos() each build a new configuration, so one statistics call reads the
   * directory twice.
   */
  override fun addDriverSpecificStatistics(data: FeatureUsageData): FeatureUsageData {
    return data
      .addData("config_type", configTypeId())
      .addData("custom_username", customUsername())
      .addData("fs_type", fsType())
      .addData("kerberos", usesKerberos())
      .addData("custom_root", customRoot())
  }

  /**
   * Declared inner so that it passes the enclosing data object to the base class as the connection
   * being edited.
   */
  inner class HdfsJavaConnectionConfigurable(
    project: Project, parentGroup: ConnectionGroup,
    uiDisposable: Disposable
  ) : ConnectionConfigurable<HdfsJavaConnectionData>(this@HdfsJavaConnectionData, project, uiDisposable,
                                                     parentGroup.icon) {
    val myWrapper: JBLabelWrapper = JBLabelWrapper()

    override fun createSettingsCustomizer(uiDisposable: Disposable): HdfsJavaSettingsCustomizer {
      return HdfsJavaSettingsCustomizer(connectionData, myWrapper)
    }

    override fun createConnectionTesting(): ConnectionTesting<HdfsJavaConnectionData>? {
      // The first callback shows test status in the same wrapper the customizer uses; the second
      // creates a driver with safe set to false.
      return HdfsConnectionTesting({ text -> myWrapper.text = text },
                                   { conn -> DriverResult(conn.createDriver(project, false)) })
    }

  }
}
