/*
 * Sends HTTP requests to the server's REST endpoints for ZeppelinRestApi and returns the answer
 * bodies as text. Every request goes through call, which maps the library's two failure kinds onto
 * Zeppelin exceptions, so callers such as withRights can read the status code. dispose releases
 * the underlying client.
 */
package com.intellij.bigdatatools.zeppelin.api.remote.rest

import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinRestConnectionException
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinRestException
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.openapi.Disposable
import com.jetbrains.bigdatatools.connection.ConnectionConfig
import com.jetbrains.bigdatatools.connection.RestClient
import com.jetbrains.bigdatatools.connection.RestPerformException
import com.jetbrains.bigdatatools.connection.RestResponseException

/**
 * HTTP to the server's /api (Apache HttpClient through RestClient, which keeps the session cookie).
 * Failures to reach the server throw ZeppelinRestConnectionException, other statuses than 2xx
 * ZeppelinRestException.
 */
class ZeppelinRestClient(private val config: RemoteConfig) : Disposable {
  /**
   * The basic-auth user is passed only when enableBasicAuth is set; otherwise it is null.
   */
  private val restClient = RestClient(ConnectionConfig(config.fullHttpUrl, config.nginxUser.takeIf { config.enableBasicAuth },
                                                       config.proxySettings))

  override fun dispose() = restClient.dispose()

  fun get(uri: String, description: String): String = call { restClient.performGetRequest(uri, emptyMap(), description) }

  fun postForm(uri: String, data: Map<String, String>, description: String): String =
    call { restClient.performPostForm(uri, data, emptyMap(), description).second }

  fun post(uri: String, data: Map<String, Any>, description: String): String =
    call { restClient.performPostData(uri, data, emptyMap(), description) }

  fun put(uri: String, data: Map<String, Any>, description: String): String =
    call { restClient.performPutData(uri, data, emptyMap(), description) }

  fun delete(uri: String, description: String): String = call { restClient.performDeleteData(uri, emptyMap(), description) }

  private fun call(body: () -> String): String = try {
    body()
  }
  catch (e: RestResponseException) {
    // The server answered with a failing status; the response is kept, so
    // ZeppelinRestApi.withRights can check for 401 or 403.
    throw ZeppelinRestException(e.response, e.requestDescription)
  }
  catch (e: RestPerformException) {
    // The server could not be reached; the URL is kept together with the underlying cause, or with
    // this exception when it has none.
    throw ZeppelinRestConnectionException(config.fullHttpUrl, e.cause ?: e)
  }
}
