/*
 * Sends GET, POST, PUT and DELETE requests to paths appended to the configured base URL and
 * returns the response body as text. Every public method builds an Apache HttpClient request and
 * ends in executeAndCheckRaw. That method merges caller headers with the stored basic-auth header,
 * applies timeouts and HTTP proxy routing, and executes with a fresh context that carries the
 * SOCKS address or preemptive proxy auth. Responses with a 2xx status are read as UTF-8 text; any
 * other status is closed and thrown as RestResponseException, while execution failures become
 * RestPerformException. The instance owns one client, which dispose closes, so requests belong
 * before dispose.
 */
package com.jetbrains.bigdatatools.connection

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.bigdatatools.serializer.BdtJson
import com.jetbrains.bigdatatools.util.ConnectionUtil
import org.apache.http.Consts
import org.apache.http.HttpHost
import org.apache.http.HttpResponse
import org.apache.http.client.config.RequestConfig
import org.apache.http.client.entity.UrlEncodedFormEntity
import org.apache.http.client.methods.CloseableHttpResponse
import org.apache.http.client.methods.HttpDelete
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.methods.HttpPost
import org.apache.http.client.methods.HttpPut
import org.apache.http.client.methods.HttpRequestBase
import org.apache.http.client.protocol.HttpClientContext
import org.apache.http.entity.ContentType
import org.apache.http.entity.StringEntity
import org.apache.http.entity.mime.MIME
import org.apache.http.impl.auth.BasicScheme
import org.apache.http.impl.client.BasicAuthCache
import org.apache.http.impl.client.CloseableHttpClient
import org.apache.http.message.BasicHeader
import org.apache.http.message.BasicNameValuePair
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.invoke.MethodHandles
import java.net.InetSocketAddress

class RestClient(val config: ConnectionConfig, private val connectionConst: ConnectionConst = ConnectionConst.getDefault()) : Disposable {

  private val httpClient: CloseableHttpClient = BdtHttpClients.createHttpClient(config.proxy)
  val proxy: ProxySettings? = config.proxy
  val url: String = config.url
  private val headers = HashMap<String, String>()

  /**
   * Trimmed proxy host, or null without a proxy; used both as the HTTP proxy route and as the
   * SOCKS socket address.
   */
  private val proxyHost = proxy?.let { HttpHost(it.host.trim(), it.port) }

  /**
   * The auth entry is stored once and then added to every request; nothing is added unless basic
   * auth is enabled and credentials are non-null.
   */
  init {
    // Process basic auth header
    if (config.enableBasicAuth) {
      config.basicAuthCredentials?.let { headers += ConnectionUtil.createBasicAuth(it) }
    }
  }

  override fun dispose() {
    httpClient.close()
  }

  fun performGetRequest(uri: String, headers: Map<String, String> = emptyMap(),
                        requestDescription: String): String {
    val request = HttpGet(url + uri)

    return executeAndCheck(request, headers, requestDescription)
  }

  /**
   * Sends data as a UTF-8 form body and returns the response object too, so callers can read
   * status and headers after the body has been consumed.
   */
  fun performPostForm(uri: String,
                      data: Map<String, String>,
                      headers: Map<String, String>,
                      requestDescription: String): Pair<HttpResponse, String> {
    val request = HttpPost(url + uri)

    val list = data.map { BasicNameValuePair(it.key, it.value) }
    val entity = UrlEncodedFormEntity(list, Consts.UTF_8)
    request.entity = entity

    return executeAndCheckRaw(request, headers, requestDescription)
  }

  fun performPostData(uri: String, data: Map<String, Any>,
                      headers: Map<String, String>,
                      requestDescription: String): String {
    return performPostDataRaw(uri, data, headers, requestDescription).second
  }

  fun performPutData(uri: String, data: Map<String, Any>,
                     headers: Map<String, String> = emptyMap(),
                     requestDescription: String): String {
    val request = HttpPut(url + uri)
    // The map is serialized to JSON by BdtJson and sent with the JSON content type.
    request.entity = StringEntity(BdtJson.toJson(data), ContentType.APPLICATION_JSON)

    return executeAndCheck(request, headers, requestDescription)
  }

  fun performDeleteData(uri: String,
                        headers: Map<String, String>,
                        requestDescription: String): String {
    val request = HttpDelete(url + uri)

    return executeAndCheck(request, headers, requestDescription)
  }

  private fun performPostDataRaw(uri: String,
                                 data: Map<String, Any>,
                                 headers: Map<String, String>,
                                 requestDescription: String): Pair<HttpResponse, String> {
    val request = HttpPost(url + uri)
    request.entity = StringEntity(BdtJson.toJson(data), ContentType.APPLICATION_JSON)

    return executeAndCheckRaw(request, headers, requestDescription)
  }

  private fun executeAndCheck(request: HttpRequestBase, headers: Map<String, String>, requestDescription: String): String {
    return executeAndCheckRaw(request, headers, requestDescription).second
  }

  /**
   * In the Kotlin map plus, the right side wins on duplicate keys, so a caller header named like
   * the stored auth header is replaced by the stored one.
   */
  private fun executeAndCheckRaw(request: HttpRequestBase, headers: Map<String, String>,
                                 requestDescription: String): Pair<HttpResponse, String> {
    (headers + this.headers).forEach { request.addHeader(it.key, it.value) }

    // One timeout value is used for connecting, leasing a pooled connection and waiting on the
    // socket; RequestConfig treats all three as milliseconds.
    val requestConfig = RequestConfig.custom()
    requestConfig.setConnectTimeout(connectionConst.connectionTimeout.toInt())
    requestConfig.setConnectionRequestTimeout(connectionConst.connectionTimeout.toInt())
    requestConfig.setSocketTimeout(connectionConst.connectionTimeout.toInt())

    // Only HTTP proxies are set on the request config; SOCKS proxies are passed through the
    // context in getContext instead.
    if (proxy?.type == ProxyType.HTTP) {
      proxyHost?.let {
        requestConfig.setProxy(it)
      }
    }

    request.config = requestConfig.build()

    val context = getContext()
    val response: CloseableHttpResponse
    // Any throwable from execute, including I/O errors and timeouts, is rethrown wrapped together
    // with the request description.
    try {
      response = httpClient.execute(request, context)
    }
    catch (t: Throwable) {
      throw RestPerformException(t, requestDescription)
    }
    val statusCode = response.statusLine.statusCode
    // For example, a 204 response without an entity returns an empty string, while a 404 closes
    // the response and throws.
    if (statusCode in 200..299) {
      logger.trace("Rest request $requestDescription to $url performed.")
      if (response.entity != null) {
        val content = response.entity.content
        // The body is always decoded as UTF-8, whatever charset the response declares; use closes
        // both the reader and the stream.
        val reader = BufferedReader(InputStreamReader(content, MIME.UTF8_CHARSET), 8192)
        return Pair(response, reader.use { it.readText() })
      }
      else {
        return Pair(response, "")
      }
    }
    else {
      // Closing releases the connection; the exception keeps the response's status line.
      response.close()
      val exception = RestResponseException(response, requestDescription)
      logger.info(exception)
      throw exception
    }

  }

  /**
   * A new context is built for each request, so the SOCKS attribute and the auth cache are not
   * shared between calls.
   */
  private fun getContext(): HttpClientContext {
    val context = HttpClientContext.create()

    addSocksProxyAdressToContext(context)
    addPreemptiveHttpProxyAuthToContext(context, proxy)

    return context
  }

  private fun addSocksProxyAdressToContext(context: HttpClientContext) {
    if (proxy?.type != ProxyType.SOCKS) return

    // The port falls back to 0 only when proxyHost is null.
    val socksAddress = InetSocketAddress(proxyHost?.hostName, proxyHost?.port ?: 0)
    context.setAttribute("socks.address", socksAddress)
  }

  /**
   * Registers a Basic scheme for the proxy host in the auth cache, so the proxy can be
   * authenticated on the first request instead of after a 407 challenge.
   */
  private fun addPreemptiveHttpProxyAuthToContext(context: HttpClientContext, proxy: ProxySettings?) {
    if (proxy == null || proxy.type != ProxyType.HTTP) return
    if (proxy.credentials == null) return

    val proxyHost = HttpHost(proxy.host.trim(), proxy.port)
    val proxyAuth = BasicScheme()
    // A synthetic challenge gives the scheme the realm "default", as if the proxy had sent it.
    proxyAuth.processChallenge(BasicHeader("Proxy-Authenticate", "BASIC realm=default"))

    val authCache = BasicAuthCache()
    authCache.put(proxyHost, proxyAuth)
    context.authCache = authCache
  }

  companion object {
    private val logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
  }
}
