package com.jetbrains.hadoop.rest.resourcemanager

import com.jetbrains.bigdatatools.connection.ConnectionConfig
import com.jetbrains.bigdatatools.connection.ProxySettings
import com.jetbrains.bigdatatools.connection.ProxyType
import com.jetbrains.hadoop.settings.HadoopConnectionData

object ResourceManagerServiceFactory {

  fun create(data: HadoopConnectionData): ResourceManagerService {
    val config = data.toConnectionConfig()
    return ResourceManagerService(config)
  }

  private fun HadoopConnectionData.toConnectionConfig(): ConnectionConfig {
    val url = "http://$uri${port?.let { ":$port" } ?: ""}"
    // The proxy type is always HTTP, whatever host is configured.
    val proxy = ProxySettings(ProxyType.HTTP, proxyHost, proxyPort, proxyCredentials)
    return ConnectionConfig(url, basicAuthCredentials, proxy)
  }
}
