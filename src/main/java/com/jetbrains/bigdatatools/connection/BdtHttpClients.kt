/*
 * Builds pooled Apache HttpClient instances that can go through an HTTP or SOCKS proxy and
 * authenticate with SPNEGO or proxy basic credentials. createHttpClient wires together a socket
 * factory registry, a connection manager and a credentials provider. Both socket factories look
 * for a socks.address attribute in the request context. When it is present, they open sockets
 * through that SOCKS proxy and pass the target host name unresolved.
 */
package com.jetbrains.bigdatatools.connection

import com.intellij.util.net.ssl.CertificateManager
import com.jetbrains.bigdatatools.settings.kerberos.KerberosClientHelper
import org.apache.http.HttpHost
import org.apache.http.auth.AuthScope
import org.apache.http.auth.AuthSchemeProvider
import org.apache.http.auth.Credentials
import org.apache.http.auth.UsernamePasswordCredentials
import org.apache.http.client.CredentialsProvider
import org.apache.http.client.config.AuthSchemes
import org.apache.http.config.RegistryBuilder
import org.apache.http.conn.DnsResolver
import org.apache.http.conn.socket.ConnectionSocketFactory
import org.apache.http.conn.socket.PlainConnectionSocketFactory
import org.apache.http.conn.ssl.DefaultHostnameVerifier
import org.apache.http.conn.ssl.SSLConnectionSocketFactory
import org.apache.http.impl.auth.SPNegoSchemeFactory
import org.apache.http.impl.client.BasicCredentialsProvider
import org.apache.http.impl.client.CloseableHttpClient
import org.apache.http.impl.client.HttpClients
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager
import org.apache.http.protocol.HttpContext
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.security.Principal

object BdtHttpClients {
  /**
   * One instance is shared by all clients because it keeps no state. The SSL factory is built per
   * call instead, reading the IDE's SSL context at that moment.
   */
  private val plainSocketFactory = SocksPlainConnectionSocketFactory()

  fun createHttpClient(proxy: ProxySettings?): CloseableHttpClient {
    KerberosClientHelper.initialize()
    KerberosClientHelper.subscribeOnSettingsChange()

    val sfr = RegistryBuilder
      .create<ConnectionSocketFactory>()
      .register("http", plainSocketFactory)
      .register("https", SocksSSLConnectionSocketFactory())
      .build()
    // Only a SOCKS proxy swaps in FakeDnsResolver; with an HTTP proxy or no proxy the pool keeps
    // its default resolver.
    val connectionManager = if (proxy?.type == ProxyType.SOCKS) {
      PoolingHttpClientConnectionManager(sfr, FakeDnsResolver())
    }
    else {
      PoolingHttpClientConnectionManager(sfr)
    }
    // Allows up to 100 connections per route and 200 in total. A pooled connection idle for more
    // than 1000 ms is validated before reuse.
    connectionManager.defaultMaxPerRoute = 100
    connectionManager.maxTotal = 200
    connectionManager.validateAfterInactivity = 1000

    val credentialsProvider = BasicCredentialsProvider()
    // The Kerberos entry sits under AuthScope.ANY and the proxy entry under the proxy's host and
    // port. The provider picks the closest matching scope, so the proxy's username and password
    // win for that host only.
    addKerberosCredentials(credentialsProvider)
    addProxyHttpAuthCredentials(proxy, credentialsProvider)

    // The true flag makes the factory strip the port when forming the service name.
    val authSchemeRegistry = RegistryBuilder.create<AuthSchemeProvider>()
      .register(
        AuthSchemes.SPNEGO, SPNegoSchemeFactory (true))
      .build()

    return HttpClients.custom()
      .setConnectionManager(connectionManager)
      .setDefaultAuthSchemeRegistry(authSchemeRegistry)
      .setDefaultCredentialsProvider(credentialsProvider)
      .build()
  }

  private fun addKerberosCredentials(credentialsProvider: CredentialsProvider) {
    // Both values are null. The entry exists so that any scope yields non-null credentials, which
    // HttpClient needs before it tries SPNEGO.
    val jaasCredentials1 = object : Credentials {
      override fun getPassword(): String? = null
      override fun getUserPrincipal(): Principal? = null
    }
    credentialsProvider.setCredentials(AuthScope.ANY, jaasCredentials1)
  }

  private fun addProxyHttpAuthCredentials(proxy: ProxySettings?, credentialsProvider: CredentialsProvider) {
    // Adds nothing for no proxy, a SOCKS proxy or a proxy without credentials.
    if (proxy == null) return
    if (proxy.type != ProxyType.HTTP) return // Socks proxy auth is configured separately
    val credentials = proxy.credentials ?: return  // If no credentials -- no auth
    val proxyHost = HttpHost(proxy.host.trim(), proxy.port)
    val authScope = AuthScope(proxyHost)

    val usernamePasswordCredentials = UsernamePasswordCredentials(credentials.userName, credentials.passwordAsString)
    credentialsProvider.setCredentials(authScope, usernamePasswordCredentials)
  }

  class SocksPlainConnectionSocketFactory : PlainConnectionSocketFactory() {
    override fun createSocket(context: HttpContext): Socket {
      // Without the attribute, the default factory connects directly. With it, an unconnected
      // socket bound to the SOCKS proxy is returned, and connectSocket connects it later.
      val socksproxy = context.getAttribute("socks.address") as? InetSocketAddress
                       ?: return super.createSocket(context)
      val proxy = Proxy(Proxy.Type.SOCKS, socksproxy)
      return Socket(proxy)
    }

    override fun connectSocket(connectTimeout: Int, socket: Socket?, host: HttpHost, remoteAddress: InetSocketAddress, localAddress: InetSocketAddress?, context: HttpContext): Socket {
      val socksproxy = context.getAttribute("socks.address") as? InetSocketAddress
      if (socksproxy != null) {
        // In case proxy is set, we need to configure InetSocketAddress in unresolved state to prevent DNS resolving
        val unresolvedRemote = InetSocketAddress.createUnresolved(host.hostName, remoteAddress.port)

        // Example: host example.org resolved to the fixed address with port 8080 becomes
        // unresolved example.org:8080. Only the port survives from remoteAddress.
        return super.connectSocket(connectTimeout, socket, host, unresolvedRemote, localAddress, context)
      }
      return super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context)
    }
  }


  class SocksSSLConnectionSocketFactory : SSLConnectionSocketFactory(CertificateManager.getInstance().sslContext, DefaultHostnameVerifier()) {
    override fun createSocket(context: HttpContext): Socket {
      // This socket is plain; the base class's connectSocket layers TLS over it once the SOCKS
      // connection is made, verifying against host.
      val socksproxy = context.getAttribute("socks.address") as? InetSocketAddress ?: return super.createSocket(context)
      val proxy = Proxy(Proxy.Type.SOCKS, socksproxy)
      return Socket(proxy)
    }

    override fun connectSocket(connectTimeout: Int, socket: Socket?, host: HttpHost, remoteAddress: InetSocketAddress, localAddress: InetSocketAddress?, context: HttpContext): Socket {
      val socksproxy = context.getAttribute("socks.address") as? InetSocketAddress
      if (socksproxy != null) {
        // In case proxy is set, we need to configure InetSocketAddress in unresolved state to prevent DNS resolving
        val unresolvedRemote: InetSocketAddress = InetSocketAddress.createUnresolved(host.hostName, remoteAddress.port)
        return super.connectSocket(connectTimeout, socket, host, unresolvedRemote, localAddress, context)
      }
      return super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context)
    }
  }

  // Used with SOCKS proxy
  class FakeDnsResolver : DnsResolver {
    /**
     * Returns the same single address for every host, so no local lookup happens. connectSocket
     * discards it when socks.address is set.
     */
    override fun resolve(host: String?): Array<InetAddress> {
      val addreses = arrayOf(InetAddress.getByAddress(byteArrayOf(1, 1, 1, 1)))
      return addreses
    }
  }
}
