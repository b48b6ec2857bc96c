/*
 * Holds one remote server connection as a serializable value and derives normalized addresses from
 * its raw url. The companion's convertToUrlObject adds a missing scheme, trims trailing characters
 * and fills in a default port. fullHttpUrl, fullWsUrl, showedName and the GLOBAL proxy lookup all
 * build on its result. An unparseable address gives an empty fullHttpUrl instead of throwing.
 */
package com.intellij.bigdatatools.zeppelin.settings

import com.intellij.credentialStore.Credentials
import com.jetbrains.bigdatatools.connection.BdtSystemProxy
import com.jetbrains.bigdatatools.connection.ProxyEnableType
import com.jetbrains.bigdatatools.connection.ProxySettings
import com.jetbrains.bigdatatools.connection.ProxyType
import java.io.Serializable
import java.net.URI
import java.net.URL

data class RemoteConfig(val id: String,
                        val name: String,
                        val url: String,
                        val defaultNotebookName: String,
                        val sparkVersion: String,
                        val scalaVersion: String,
                        val hadoopVersion: String,
                        val zeppelinUser: Credentials?,
                        val anonymous: Boolean,
                        val nginxUser: Credentials?,
                        val enableBasicAuth: Boolean,
                        val proxyEnableType: ProxyEnableType,
                        val proxyHost: String,
                        val proxyPort: Int,
                        val proxyAuth: Credentials?,
                        val proxyType: ProxyType,
                        val enableIntellijIntegration: Boolean,
                        var enabled: Boolean) : Serializable {

  /**
   * Computed once at construction, unlike the getters below; GLOBAL looks up the IDE proxy for the
   * normalized HTTP address.
   */
  val proxySettings = when (proxyEnableType) {
    ProxyEnableType.DISABLED -> null
    ProxyEnableType.CUSTOM -> ProxySettings(proxyType, proxyHost, proxyPort, proxyAuth)
    ProxyEnableType.GLOBAL -> BdtSystemProxy.getIdeaProxySettings(fullHttpUrl)
  }

  val showedName
    get() = if (name.isNotBlank()) name else fullHttpUrl

  val fullHttpUrl
    get() = try {
      convertToUrlObject(url).toExternalForm()
    }
    catch (t: Throwable) {
      ""
    }

  val fullWsUrl: String
    get() = "ws" + fullHttpUrl.removePrefix("http") + "/ws"

  val nameWithAddress
    get() = "$name($url)"

  companion object {
    /**
     * A blank url fails, since it is cleaned to an empty string that URL rejects.
     */
    fun isValidUrl(url: String): Boolean {
      return try {
        convertToUrlObject(url)
        true
      }
      catch (t: Throwable) {
        false
      }
    }

    fun convertToUrlObject(url: String): URL {
      val cleanString = cleanUrlHttpPrefix(url).removeSuffix("/").removeSuffix("#").removeSuffix("/")
      // Throws on malformed syntax
      URI(cleanString)
      var urlObject = URL(cleanString)
      if (urlObject.port == -1) {
        val port = if (urlObject.protocol == "https") 443 else 80
        urlObject = URL(urlObject.protocol, urlObject.host, port, urlObject.file, null)
      }

      return urlObject
    }

    private fun cleanUrlHttpPrefix(url: String): String {
      return when {
        url.isBlank() -> ""
        !url.startsWith("http://") && !url.startsWith("https://") -> "http://$url"
        else -> url
      }
    }
  }
}
