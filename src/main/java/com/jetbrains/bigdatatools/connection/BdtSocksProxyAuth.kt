/*
 * Registers SOCKS proxy credentials with the IDE's CommonProxy under an id, which removeProxyAuth
 * must reuse. Nothing is registered without credentials or for an HTTP proxy.
 */
package com.jetbrains.bigdatatools.connection

import com.intellij.credentialStore.Credentials
import com.intellij.util.proxy.CommonProxy
import com.intellij.util.proxy.NonStaticAuthenticator
import java.net.PasswordAuthentication
import java.util.Locale

object BdtSocksProxyAuth {
  fun addProxyAuth(proxySettings: ProxySettings?, id: String) {
    val credentials = proxySettings?.credentials ?: return
    if (proxySettings.type != ProxyType.SOCKS) return
    CommonProxy.getInstance().setCustomAuth(id, object : NonStaticAuthenticator() {
      override fun getPasswordAuthentication(): PasswordAuthentication? {
        // Credentials are returned only when host (ignoring case and surrounding whitespace) and
        // port both match the proxy. Every other request gets null.
        val requestingHost = this.requestingHost.lowercase(Locale.getDefault()).trim()
        if (requestingHost != proxySettings.host.lowercase(Locale.getDefault()).trim()) {
          return null
        }
        if (proxySettings.port != requestingPort) {
          return null
        }
        val userName = credentials.userName
        val password = credentials.password
        return PasswordAuthentication(userName, password?.chars)
      }
    })
  }

  fun removeProxyAuth(id: String) {
    CommonProxy.getInstance().removeCustom(id)
  }
}
