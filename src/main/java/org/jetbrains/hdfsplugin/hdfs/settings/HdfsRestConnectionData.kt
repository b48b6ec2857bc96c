/*
 * Holds the settings of a WebHDFS connection and turns them into a driver and a settings page.
 * createDriverImpl passes this same object to DriverCreator.createRestDriver. The configurable
 * from createConfigurable edits this object through HdfsRestSettingsCustomizer. Its connection
 * test builds a driver with safe set to false.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.settings.connections.ConnectionConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionTesting
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import javax.swing.Icon
import org.jetbrains.hdfsplugin.hdfs.drivers.DriverCreator
import org.jetbrains.hdfsplugin.hdfs.drivers.WebHdfsDriver

/**
 * All three constructor parameters have defaults, so HdfsRestConnectionGroup.newData can build an
 * instance with no arguments.
 */
class HdfsRestConnectionData(var rootPath: String = "../../",
                             var timeout: Int = 5000,
                             var prefixes: List<String> = emptyList()) : RemoteFsDriverProvider("WebHDFS") {

  override fun getIcon(): Icon = WebHdfsDriver.driverIcon

  /**
   * This is a getter, so createCredentialsAttrs(null) runs again on every read and nothing is
   * cached.
   */
  val credentialAttributes: CredentialAttributes
    get() = createCredentialsAttrs(null)

  override fun createDriverImpl(project: Project, safe: Boolean): Driver? = DriverCreator.createRestDriver(this, safe)

  override fun createConfigurable(project: Project, parentGroup: ConnectionGroup, uiDisposable: Disposable): ConnectionConfigurable<out ConnectionData> {
    // The configurable is bound to this instance, and it reuses the parent group's icon.
    return object : ConnectionConfigurable<HdfsRestConnectionData>(this, project, uiDisposable, parentGroup.icon) {
      override fun createSettingsCustomizer(uiDisposable: Disposable): SettingsPanelCustomizer<HdfsRestConnectionData> = HdfsRestSettingsCustomizer(
        connectionData)

      override fun createConnectionTesting(): ConnectionTesting<HdfsRestConnectionData> {
        // The lambda builds a driver for the connection it is given, with safe set to false, and
        // wraps the result in DriverResult.
        return HdfsConnectionTesting<HdfsRestConnectionData> { conn -> DriverResult(conn.createDriver(project, false)) }
      }
    }
  }
}
