/*
 * Checks RestClient against a com.sun HttpServer on a free port of 127.0.0.1. Its single handler
 * echoes each request as one line: method, URI, Authorization and Content-Type headers, and body,
 * joined by spaces. The path /missing instead answers 404. The companion installs an Application
 * that only makes services before the tests and restores the previous one afterwards. Each test
 * disposes its client through the use helper.
 */
package com.jetbrains.bigdatatools.connection

import com.intellij.credentialStore.Credentials
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy
import java.net.InetSocketAddress

class RestClientTest {
  companion object {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var previousApp: Application? = null
    /**
     * A getter, so the port is read from the bound server each time a test builds a client.
     */
    private val url get() = "http://127.0.0.1:${server.address.port}/"

    @JvmStatic
    @BeforeAll
    fun start() {
      // An application that only makes services (the Kerberos settings the HTTP client reads).
      previousApp = ApplicationManager.getApplication()
      val services = HashMap<Class<*>, Any>()
      ApplicationManager.setApplication(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Application::class.java)) { _, method, args ->
        if (method.name == "getService") services.getOrPut(args[0] as Class<*>) { (args[0] as Class<*>).getDeclaredConstructor().newInstance() }
        else null
      } as Application)
      server.createContext("/") { exchange ->
        val request = "${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("Authorization")} " +
                      "${exchange.requestHeaders.getFirst("Content-Type")} ${exchange.requestBody.readBytes().decodeToString()}"
        val (status, body) = if (exchange.requestURI.path == "/missing") 404 to "no" else 200 to request
        exchange.sendResponseHeaders(status, body.length.toLong())
        exchange.responseBody.use { it.write(body.toByteArray()) }
      }
      server.start()
    }

    @JvmStatic
    @AfterAll
    fun stop() {
      server.stop(0)
      ApplicationManager.setApplication(previousApp)
    }
  }

  @Test
  fun `GET returns the body`() {
    RestClient(ConnectionConfig(url)).use {
      // No credentials and no content type, so both headers print as null, and the empty body
      // leaves a trailing space.
      assertEquals("GET /apps?state=RUNNING null null ", it.performGetRequest("apps?state=RUNNING", requestDescription = "apps"))
    }
  }

  @Test
  fun `JSON POST carries basic auth`() {
    RestClient(ConnectionConfig(url, Credentials("a", "b"))).use {
      val answer = it.performPostData("sessions", mapOf("kind" to "spark"), emptyMap(), "create session")
      // The map is sent as a JSON body with a UTF-8 JSON content type, and the credentials a and b
      // become a Basic Authorization header.
      assertEquals("POST /sessions Basic YTpi application/json; charset=UTF-8 {\"kind\":\"spark\"}", answer)
    }
  }

  @Test
  fun `error status is a RestResponseException and frees its connection`() {
    RestClient(ConnectionConfig(url)).use {
      // Making the failing request many times and then a normal one checks that each error
      // response releases its connection instead of keeping it.
      repeat(101) { _ ->
        val e = assertThrows(RestResponseException::class.java) { it.performGetRequest("missing", requestDescription = "missing") }
        // The exception carries the status code and the response, whose reason phrase is the one
        // the server sent.
        assertEquals(404 to "Not Found", e.actualCode to e.response.statusLine.reasonPhrase)
      }
      assertEquals("GET /apps null null ", it.performGetRequest("apps", requestDescription = "apps"))
    }
  }

  /**
   * Disposes the client after block, even when block throws.
   */
  private fun <T> RestClient.use(block: (RestClient) -> T): T = try { block(this) } finally { dispose() }
}
