/*
 * Holds the settings of one Hadoop connection and builds its driver and its settings page from
 * them. Server and proxy credentials are looked up only while their flags are on, and each is read
 * under its own key. The driver and the configurable are both given this object itself, not values
 * copied out of its fields.
 */
package com.jetbrains.hadoop.settings

import com.intellij.credentialStore.Credentials
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.connection.ProxyEnableType
import com.jetbrains.bigdatatools.connection.ProxyType
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.settings.connections.ConnectionConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.hadoop.rfs.driver.HadoopDriver
import icons.HadoopIcons
import javax.swing.Icon

/**
 * A YARN ResourceManager at uri (host) and port, optionally behind basic auth and a proxy. In the file tree it is a mount
 * without files that opens the tool window.
 */
class HadoopConnectionData : RemoteFsDriverProvider() {
  /**
   * Nullable, and no default port is filled in here.
   */
  var port: Int? = null
  var enableBasicAuth: Boolean = false
  /**
   * Starts with the proxy disabled and the HTTP type.
   */
  var proxyEnableType: ProxyEnableType = ProxyEnableType.DISABLED
  var proxyType: ProxyType = ProxyType.HTTP
  var proxyHost: String = ""
  var proxyPort: Int = 0
  var proxyAuthEnabled: Boolean = false

  /**
   * Returns null whenever enableBasicAuth is off, without calling getCredentials at all, so
   * callers can test for null instead of the flag.
   */
  val basicAuthCredentials: Credentials?
    get() = if (enableBasicAuth) getCredentials("hadoop.monitoring.basic.auth.credentials") else null

  /**
   * Read under a key distinct from the basic-auth one, so the two credential sets are kept apart;
   * null while proxyAuthEnabled is false.
   */
  val proxyCredentials: Credentials?
    get() = if (proxyAuthEnabled) getCredentials("hadoop.monitoring.proxy.basic.auth.credentials") else null

  override fun getIcon(): Icon = HadoopIcons.HADOOP_ICON

  /**
   * Neither project nor safe is used: every call builds a new HadoopDriver over this connection.
   */
  override fun createDriverImpl(project: Project, safe: Boolean): Driver? = HadoopDriver(this)

  /**
   * The settings page edits this object through HadoopSettingsCustomizer, and uiDisposable is
   * passed to both the configurable and the customizer.
   */
  override fun createConfigurable(project: Project, parentGroup: ConnectionGroup, uiDisposable: Disposable): ConnectionConfigurable<out ConnectionData> =
    object : ConnectionConfigurable<HadoopConnectionData>(this, project, uiDisposable, parentGroup.icon) {
      override fun createSettingsCustomizer(uiDisposable: Disposable): SettingsPanelCustomizer<HadoopConnectionData> =
        HadoopSettingsCustomizer(uiDisposable, project, connectionData)
    }
}
