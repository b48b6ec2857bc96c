package com.jetbrains.hadoop.rest.resourcemanager

import com.jetbrains.bigdatatools.connection.BdtSystemProxy
import com.jetbrains.bigdatatools.connection.ConnectionConfig
import com.jetbrains.bigdatatools.connection.ProxyEnableType
import com.jetbrains.bigdatatools.connection.ProxySettings
import com.jetbrains.hadoop.settings.HadoopConnectionData

object ResourceManagerServiceFactory {

  fun create(data: HadoopConnectionData): ResourceManagerService {
    val config = data.toConnectionConfig()
    return ResourceManagerService(config)
  }

  private fun HadoopConnectionData.toConnectionConfig(): ConnectionConfig {
    val url = "http://$uri${port?.let { ":$port" } ?: ""}"
    val proxy = when (proxyEnableType) {
      ProxyEnableType.DISABLED -> null
      ProxyEnableType.GLOBAL -> BdtSystemProxy.getIdeaProxySettings(url)
      ProxyEnableType.CUSTOM -> ProxySettings(proxyType, proxyHost, proxyPort, proxyCredentials)
    }
    return ConnectionConfig(url, basicAuthCredentials, proxy)
  }
}
