/*
 * Holds a connection's URL, optional basic-auth credentials and optional proxy. The three flags
 * are computed once, at construction.
 */
package com.jetbrains.bigdatatools.connection

import com.intellij.credentialStore.Credentials

data class ConnectionConfig(val url: String,
                            val basicAuthCredentials: Credentials? = null,
                            val proxy: ProxySettings? = null) {
  val enableBasicAuth: Boolean = basicAuthCredentials != null

  val enableProxyBasicAuth: Boolean = proxy?.credentials != null

  val enableProxy: Boolean = proxy != null
}
