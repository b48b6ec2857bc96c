/*
 * Sends each WebHDFS operation as one HTTP request through Hadoop's AuthenticatedURL. The query
 * string carries the operation name, the optional user name and the call's parameters. Every
 * public member maps in one line onto call, which follows a single temporary redirect by hand and
 * streams request bodies to the redirect target. call then wraps the status and either the body
 * text or an empty string into a JSON envelope. One token object is shared by all calls of an
 * instance.
 */
package org.jetbrains.hdfsplugin.hdfs.webhdfs

import com.google.gson.JsonObject
import org.apache.hadoop.security.authentication.client.AuthenticatedURL
import org.apache.hadoop.security.authentication.client.Authenticator
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * WebHDFS REST calls with simple (pseudo) authentication: the user goes as `user.name`. Every call returns the envelope
 * `{"code":<http status>,"data":"<body>"}`; a 404 throws FileNotFoundException. `url` is the server (or its
 * `/webhdfs/v1`) URL; simple authentication takes no password.
 */
class PseudoWebHDFSConnection(url: String,
                              private val user: String?,
                              @Suppress("UNUSED_PARAMETER") password: String?,
                              private val authenticator: Authenticator = PseudoAuthenticator2(user)) : WebHDFSConnection {
  /**
   * A URL ending in /webhdfs/v1/ loses only its slash; any other URL gets /webhdfs/v1 appended
   * after its trailing slashes are cut.
   */
  override val baseUrl: String = url.trimEnd('/').let { if (it.endsWith("/webhdfs/v1")) it else "$it/webhdfs/v1" }

  /**
   * Passed to every first request, so what the authenticator stores in it on one call is reused by
   * later ones.
   */
  private val token = AuthenticatedURL.Token()

  override fun append(path: String, `is`: InputStream) = call("POST", path, "APPEND", body = `is`)

  /**
   * overwrite=true replaces an existing file instead of failing.
   */
  override fun create(path: String, stream: InputStream) = call("PUT", path, "CREATE", "overwrite" to "true", body = stream)

  override fun mkdirs(path: String) = call("PUT", path, "MKDIRS")

  override fun createSymLink(srcPath: String, destPath: String) = call("PUT", srcPath, "CREATESYMLINK", "destination" to destPath)

  override fun rename(srcPath: String, destPath: String) = call("PUT", srcPath, "RENAME", "destination" to destPath)

  override fun setPermission(path: String) = call("PUT", path, "SETPERMISSION")

  override fun setOwner(path: String) = call("PUT", path, "SETOWNER")

  override fun setReplication(path: String) = call("PUT", path, "SETREPLICATION")

  override fun setTimes(path: String) = call("PUT", path, "SETTIMES")

  /**
   * recursive=true also removes a non-empty directory.
   */
  override fun delete(path: String) = call("DELETE", path, "DELETE", "recursive" to "true")

  /**
   * The bytes are copied into os only on a 200 answer; the envelope's data is then empty.
   */
  override fun open(path: String, os: OutputStream, offset: Long, length: Int) =
    call("GET", path, "OPEN", "offset" to offset.toString(), "length" to length.toString(), out = os)

  override fun getContentSummary(path: String) = call("GET", path, "GETCONTENTSUMMARY")

  override fun listStatus(path: String) = call("GET", path, "LISTSTATUS")

  override fun getFileStatus(path: String) = call("GET", path, "GETFILESTATUS")

  override fun getFileCheckSum(path: String) = call("GET", path, "GETFILECHECKSUM")

  /**
   * With an empty path the request goes to baseUrl followed by a bare slash and the query.
   */
  override val homeDirectory: String
    get() = call("GET", "", "GETHOMEDIRECTORY")

  private fun call(method: String, path: String, op: String, vararg params: Pair<String, String>,
                   body: InputStream? = null, out: OutputStream? = null): String {
    // Example: op LISTSTATUS with user u and no params gives op=LISTSTATUS&user.name=u. A null
    // user, as KerberosWebHDFSConnection passes, leaves user.name out.
    val query = (listOf("op" to op) + listOfNotNull(user?.let { "user.name" to it }) + params)
      .joinToString("&") { (k, v) -> "$k=${encode(v)}" }
    // Slashes at both ends are dropped and each segment is encoded on its own, so "/a b/c/"
    // becomes "a%20b/c" with the separators kept literal.
    val encodedPath = path.trim('/').split('/').joinToString("/") { encode(it) }
    // Only this first request goes through the authenticator with the shared token; the redirected
    // request below is a plain connection.
    var conn = AuthenticatedURL(authenticator).openConnection(URL("$baseUrl/$encodedPath?$query"), token)
    conn.requestMethod = method
    // Redirects are not followed automatically, so the method and body can be sent again to the
    // Location target.
    conn.instanceFollowRedirects = false
    // CREATE, APPEND and OPEN answer with a redirect to a datanode, where the data goes
    if (conn.responseCode == HttpURLConnection.HTTP_MOVED_TEMP || conn.responseCode == 307) {
      val location = conn.getHeaderField("Location")
      conn.disconnect()
      // Reading responseCode above already sent the first request without a body. This new
      // connection repeats the method and, when one is given, carries the body.
      conn = URL(location).openConnection() as HttpURLConnection
      conn.requestMethod = method
      if (body != null) {
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/octet-stream")
        // Chunk size 0 means the default chunk size, so the body streams without its length being
        // known up front.
        conn.setChunkedStreamingMode(0)
        conn.outputStream.use { body.copyTo(it) }
      }
    }
    // For a call without a redirect this is the answer to the first request; after a redirect it
    // is the answer from the Location target.
    val code = conn.responseCode
    try {
      if (code == HttpURLConnection.HTTP_NOT_FOUND) {
        // The server's error text becomes the message when there is one, else the path.
        throw FileNotFoundException(conn.errorStream?.use { String(it.readBytes()) } ?: path)
      }
      // Statuses of 400 and above read the error stream, which may be null; the data is then an
      // empty string.
      val stream = if (code < 400) conn.inputStream else conn.errorStream
      val data = if (out != null && code == HttpURLConnection.HTTP_OK) {
        stream?.use { it.copyTo(out) }
        ""
      }
      else stream?.use { String(it.readBytes()) } ?: ""
      // Example: a 403 whose body is X gives {"code":403,"data":"X"}.
      return JsonObject().apply {
        addProperty("code", code)
        addProperty("data", data)
      }.toString()
    }
    finally {
      // Also runs when the 404 is thrown, so every path releases the connection.
      conn.disconnect()
    }
  }

  /**
   * URLEncoder writes spaces as '+', which a URL path would keep literally, so they are turned
   * into %20 in both path and query.
   */
  private fun encode(s: String) = URLEncoder.encode(s, Charsets.UTF_8).replace("+", "%20")
}
