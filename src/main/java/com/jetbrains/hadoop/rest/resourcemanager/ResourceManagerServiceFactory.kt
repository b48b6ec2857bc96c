/*
 * Builds a ResourceManagerService from saved Hadoop connection settings by converting them into a
 * ConnectionConfig with an HTTP URL, basic-auth credentials and proxy settings.
 */
package com.jetbrains.hadoop.rest.resourcemanager

import com.jetbrains.bigdatatools.connection.BdtSystemProxy
import com.jetbrains.bigdatatools.connection.ConnectionConfig
import com.jetbrains.hadoop.settings.HadoopConnectionData

object ResourceManagerServiceFactory {

  fun create(data: HadoopConnectionData): ResourceManagerService {
    val config = data.toConnectionConfig()
    return ResourceManagerService(config)
  }

  private fun HadoopConnectionData.toConnectionConfig(): ConnectionConfig {
    val url = "http://$uri${port?.let { ":$port" } ?: ""}"
    val proxy = BdtSystemProxy.proxySettings(proxyEnableType, url, proxyType, proxyHost, proxyPort) { proxyCredentials }
    return ConnectionConfig(url, basicAuthCredentials, proxy)
  }
}
