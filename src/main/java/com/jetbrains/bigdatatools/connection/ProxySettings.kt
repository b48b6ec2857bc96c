/*
 * Holds a proxy's type, host, port and optional credentials, which RestClient uses to route
 * requests.
 */
package com.jetbrains.bigdatatools.connection

import com.intellij.credentialStore.Credentials

data class ProxySettings(val type: ProxyType,
                         val host: String,
                         val port: Int,
                         val credentials: Credentials?)
