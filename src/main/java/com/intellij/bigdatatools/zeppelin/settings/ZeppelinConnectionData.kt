/*
 * A settings entry for a Zeppelin server, with Spark, Scala and Hadoop versions that default to
 * the values below. Drivers and test connections alike are built from toRemoteConfig, which reads
 * the entry's current fields each time it is called. The configurable's form edits the name, URL,
 * anonymous flag, login and password; the versions are not on it. Its connection test goes through
 * ZeppelinConnectionTesting.
 */
package com.intellij.bigdatatools.zeppelin.settings

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.bigdatatools.zeppelin.drivers.ZeppelinDriverImpl
import com.intellij.bigdatatools.zeppelin.models.SparkVersion
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.connection.ProxyEnableType
import com.jetbrains.bigdatatools.connection.ProxyType
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.connections.ConnectionConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionTesting
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionError
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionSuccessful
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.bigdatatools.settings.fields.CheckBoxField
import com.jetbrains.bigdatatools.settings.fields.PasswordNamedField
import com.jetbrains.bigdatatools.settings.fields.StringNamedField
import com.jetbrains.bigdatatools.settings.fields.UsernameNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent
import javax.swing.Icon

/**
 * A Zeppelin server: its URL and either a login/password or anonymous access. Its notes show in the
 * file tree through the Zeppelin driver.
 */
class ZeppelinConnectionData(var sparkVersion: String = SparkVersion.ZEPPELIN_DEFAULT_VERSION.toString(),
                             var scalaVersion: String = "2.11",
                             var hadoopVersion: String = "2.3.0") : RemoteFsDriverProvider("Zeppelin") {

  override fun getIcon(): Icon = ZeppelinIcons.ZEPPELIN_FILE

  override fun rfsDriverType() = ZeppelinDriverImpl.DRIVER_TYPE

  /**
   * The driver gets a RemoteConfig built from the fields as they are at this call.
   */
  override fun createDriverImpl(project: Project, safe: Boolean): Driver = ZeppelinDriverImpl(project, toRemoteConfig())

  /**
   * For an anonymous connection the credentials are null and getCredentials is not called. Proxy
   * use is disabled, with HTTP as the proxy type, and the last argument passes isEnabled on.
   */
  fun toRemoteConfig() = RemoteConfig(innerId, name, uri, "", sparkVersion, scalaVersion, hadoopVersion,
                                      if (anonymous) null else getCredentials(), anonymous, null, false,
                                      ProxyEnableType.DISABLED, "", 0, null, ProxyType.HTTP, true, isEnabled)

  override fun createConfigurable(project: Project,
                                  parentGroup: ConnectionGroup,
                                  uiDisposable: Disposable): ConnectionConfigurable<out ConnectionData> =
    object : ConnectionConfigurable<ZeppelinConnectionData>(this, project, uiDisposable, parentGroup.icon) {
      // The settings panel is made of the default fields below only.
      override fun createSettingsCustomizer(uiDisposable: Disposable) = object : SettingsPanelCustomizer<ZeppelinConnectionData>() {
        // Name, URL and the anonymous flag are bound through ConnectionData properties; login and
        // password are fields of their own over the same connection.
        override fun getDefaultFields(conn: ZeppelinConnectionData): List<WrappedComponent<in ZeppelinConnectionData>> = listOf(
          StringNamedField<ConnectionData>(ConnectionData::name, CommonSettingsKeys.NAME_KEY, conn),
          StringNamedField<ConnectionData>(ConnectionData::uri, CommonSettingsKeys.URL_KEY, conn),
          CheckBoxField<ConnectionData>(ConnectionData::anonymous, CommonSettingsKeys.ANONYMOUS_KEY, conn),
          UsernameNamedField<ZeppelinConnectionData>(CommonSettingsKeys.LOGIN_KEY, conn),
          PasswordNamedField<ZeppelinConnectionData>(CommonSettingsKeys.PASS_KEY, conn))
      }

      // The test object is shared, so it keeps no state between tests.
      override fun createConnectionTesting() = ZeppelinConnectionTesting
    }

  /**
   * Connects a throw-away connection with the form's values: "Connected" or the failure's reason.
   */
  object ZeppelinConnectionTesting : ConnectionTesting<ZeppelinConnectionData> {
    override fun testConnection(conn: ZeppelinConnectionData, callback: (com.jetbrains.bigdatatools.settings.defaultui.ConnectionStatus) -> Unit) {
      // A new connection from the form's current values, not from a driver already in use.
      val connection = ZeppelinConnection(conn.toRemoteConfig(), false)
      try {
        // A null result means the connection succeeded; otherwise the error carries a message and
        // a short description.
        val error = connection.refreshConnectionSync(true)
        // The callback is called once on every path: success, a returned error, or a thrown
        // Exception.
        if (error == null) callback(ConnectionSuccessful(null, "Connected"))
        else callback(ConnectionError(error.message, error.shortDescription))
      }
      catch (e: Exception) {
        // Only Exception is caught; any other Throwable passes on after the finally block.
        callback(ConnectionError(e.message, "Failed to connect"))
      }
      finally {
        // The connection is disposed on every path, even when the callback throws.
        Disposer.dispose(connection)
      }
    }
  }
}
