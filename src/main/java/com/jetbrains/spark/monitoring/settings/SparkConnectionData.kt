/*
 * Describes a connection to a Spark monitoring server and turns its settings into what the rest of
 * the plugin uses: a normalized http(s) URL, optional basic-auth and proxy credentials, a
 * ConnectionConfig, a driver and a settings page. The getters build fresh values from the current
 * fields on each read, so edits to the fields take effect on the next read. The settings page's
 * connection test drops any cached connector for the connection, then asks InfoManager for the
 * Spark version and maps the answer to a success or error status.
 */
package com.jetbrains.spark.monitoring.settings

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.connection.BdtSystemProxy
import com.jetbrains.bigdatatools.connection.ConnectionConfig
import com.jetbrains.bigdatatools.connection.ProxyEnableType
import com.jetbrains.bigdatatools.connection.ProxySettings
import com.jetbrains.bigdatatools.connection.ProxyType
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.settings.connections.ConnectionConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionTesting
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionError
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionSuccessful
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.spark.monitoring.InfoManager
import com.jetbrains.spark.monitoring.connection.ServerRequestFail
import com.jetbrains.spark.monitoring.connection.ServerRequestProcessor
import com.jetbrains.spark.monitoring.connection.ServerRequestResult
import com.jetbrains.spark.monitoring.connection.ServerRequestSuccess
import com.jetbrains.spark.monitoring.data.SparkVersionInfo
import com.jetbrains.spark.monitoring.icons.Icons
import com.jetbrains.spark.monitoring.rfs.driver.SparkMonitoringDriver
import javax.swing.Icon

/**
 * A Spark UI (or history server) at uri, optionally behind basic auth and a proxy. In the file tree it is a mount without
 * files that opens the tool window.
 */
class SparkConnectionData(var enableBasicAuth: Boolean = false,
                          var proxyEnableType: ProxyEnableType = ProxyEnableType.DISABLED,
                          var proxyType: ProxyType = ProxyType.HTTP,
                          var proxyHost: String = "",
                          var proxyPort: Int = 0,
                          var proxyAuthEnabled: Boolean = false) : RemoteFsDriverProvider() {
  companion object {
    /**
     * "host:4040" and "host:4040/" give "http://host:4040"; a URL with a scheme keeps it.
     */
    fun getUrlWithHttp(url: String): String {
      val trimmed = url.trim().removeSuffix("/")
      return if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) trimmed else "http://$trimmed"
    }
  }

  /**
   * Recomputed on every read from the proxy fields and the normalized URL; the lambda supplies
   * proxy credentials only when proxyAuthEnabled is set.
   */
  val proxy: ProxySettings?
    get() = BdtSystemProxy.proxySettings(proxyEnableType, getUrlWithHttp(uri), proxyType, proxyHost, proxyPort) {
      // Proxy credentials are stored under their own key, apart from the server's basic-auth
      // credentials.
      if (proxyAuthEnabled) getCredentials("spark.monitoring.proxy.basic.auth.credentials") else null
    }

  /**
   * What a connector needs to reach the server, read from the current settings.
   */
  val connectingData: ConnectionConfig
    get() = ConnectionConfig(getUrlWithHttp(uri),
                             if (enableBasicAuth) getCredentials("spark.monitoring.basic.auth.credentials") else null,
                             proxy)

  override fun getIcon(): Icon = Icons.SPARK_ICON

  /**
   * Each call builds a new driver bound to this data object.
   */
  override fun createDriverImpl(project: Project, safe: Boolean): Driver? = SparkMonitoringDriver(this)

  override fun createConfigurable(project: Project, parentGroup: ConnectionGroup, uiDisposable: Disposable): ConnectionConfigurable<out ConnectionData> {
    return object : ConnectionConfigurable<SparkConnectionData>(this, project, uiDisposable, parentGroup.icon) {
      override fun createSettingsCustomizer(uiDisposable: Disposable): SettingsPanelCustomizer<SparkConnectionData> =
        SparkSettingsCustomizer(uiDisposable, project, connectionData)

      override fun createConnectionTesting(): ConnectionTesting<SparkConnectionData> = object : ConnectionTesting<SparkConnectionData> {
        override fun testConnection(conn: SparkConnectionData, callback: (com.jetbrains.bigdatatools.settings.defaultui.ConnectionStatus) -> Unit) {
          // A connector for the connection under test, not the cached one of the saved settings.
          InfoManager.getInstance(project).disposeConnector(conn.innerId)
          // A success reports the version text from the parsed answer, and a failure passes its
          // message on; any other result type is reported as an unexpected answer.
          InfoManager.getInstance(project).getSparkVersion(conn, object : ServerRequestProcessor<SparkVersionInfo> {
            override fun processRequestResult(serverRequestResult: ServerRequestResult<SparkVersionInfo>) {
              when (serverRequestResult) {
                is ServerRequestSuccess -> callback(ConnectionSuccessful("Spark ${serverRequestResult.parsed.spark}"))
                is ServerRequestFail -> callback(ConnectionError(serverRequestResult.errorMessage))
                else -> callback(ConnectionError("Unexpected answer"))
              }
            }
          })
        }
      }
    }
  }
}
