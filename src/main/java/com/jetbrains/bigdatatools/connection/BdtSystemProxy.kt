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
}
