package com.jetbrains.bigdatatools.connection

import com.intellij.credentialStore.Credentials
import com.intellij.util.net.HttpConfigurable

object BdtSystemProxy {
  fun getIdeaProxySettings(fullUrl: String): ProxySettings? {
    val httpConfigurable = HttpConfigurable.getInstance()
    // Null when the IDE proxy is off or this URL is excluded from it.
    if (!httpConfigurable.isHttpProxyEnabledForUrl(fullUrl)) return null
    val proxyType = if (httpConfigurable.PROXY_TYPE_IS_SOCKS) ProxyType.SOCKS else ProxyType.HTTP
    // Credentials are built even when no login is set.
    val credentials = Credentials(httpConfigurable.proxyLogin, httpConfigurable.plainProxyPassword)
    return ProxySettings(proxyType, httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT, credentials)
  }

  /**
   * The proxy of a connection: none, the IDE's one for url, or its own. The credentials are read only for its own proxy.
   */
  fun proxySettings(enableType: ProxyEnableType, url: String, type: ProxyType, host: String, port: Int,
                    credentials: () -> Credentials?): ProxySettings? = when (enableType) {
    ProxyEnableType.DISABLED -> null
    ProxyEnableType.GLOBAL -> getIdeaProxySettings(url)
    ProxyEnableType.CUSTOM -> ProxySettings(type, host, port, credentials())
  }
}
