/*
 * Adapts a WebHDFS REST endpoint to the remote file system driver API, turning JSON replies into
 * file entries, paged streams, renames and deletes. doRefreshConnection must run first: it builds
 * the connection from stored credentials, asks for the home directory and stores both with the
 * root URI in one Connection record. Until that record is set, every operation that goes through
 * withConnection or withConnectionData throws DriverConnectionBrokenException. Every driver path
 * is mapped onto the server by resolvePath, and every reply is unwrapped by getData before its
 * fields are read. Reads and writes move data in 1 MiB pages, one REST call per page.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.icons.AllIcons
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.io.FileUtil
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverBase
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionBrokenException
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.DriverErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.DummyFileInfo
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.FileInfoBase
import com.jetbrains.bigdatatools.rfs.driver.FilePermission
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsDeleteTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsRenameTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import com.jetbrains.bigdatatools.util.InternalFeature
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.jetbrains.hdfsplugin.hdfs.PagedInputStream
import org.jetbrains.hdfsplugin.hdfs.PagedOutputStream
import org.jetbrains.hdfsplugin.hdfs.webhdfs.PseudoWebHDFSConnection
import org.jetbrains.hdfsplugin.hdfs.webhdfs.RestException
import org.jetbrains.hdfsplugin.hdfs.webhdfs.WebHDFSConnection
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.net.MalformedURLException
import java.nio.ByteBuffer
import javax.swing.Icon

@Suppress("UnnecessaryVariable", "UnstableApiUsage")
class WebHdfsDriver(
  private val credentialAttributes: CredentialAttributes,
  private val url: String,
  private val outerName: String,
  private val root: String,
  override val alternativeRoots: List<String>,
  private val connectionId: String,
  errorHandler: DriverErrorHandler
) : DriverBase(errorHandler), InternalFeature {
  /**
   * Holds the live REST connection with the root URI from doHomeUri and the server-side home
   * directory path that resolvePath prefixes to every path.
   */
  data class Connection(val connection: WebHDFSConnection, val uri: String, val home: String)

  /**
   * Null until a refresh succeeds, and set back to null at the start of each refresh.
   */
  private var connection: Connection? = null

  private val parser = JsonParser()
  override val icon: Icon = driverIcon

  /**
   * Page size in bytes, 1024 * 1024 = 1048576, shared by the paged read and write streams.
   */
  val pageSize = 1024 * 1024

  override fun isValidPath(path: String): Boolean {
    return true
  }

  private enum class FileType {
    FILE,
    DIRECTORY
  }

  override fun doRefreshConnection() {
    // Cleared first, so a refresh that throws or gets no home leaves the driver unavailable rather
    // than holding the old connection.
    connection = null

    val credentials = PasswordSafe.instance.get(credentialAttributes)
    val connection = getConnection(credentials)
    // The home directory reply carries the path in its "Path" field; the call throws if the reply
    // code is not 200.
    val home = connection?.let { getData(it.homeDirectory)["Path"].asString }
    val canonicalRoot = connection?.let {
      when (it) {
        is PseudoWebHDFSConnection -> basePath(it) + FileUtil.toCanonicalPath("$home/$root")
        else -> null
      }
    }
    // The record is stored only when the connection, home and root URI are all non-null.
    if (connection != null && home != null && canonicalRoot != null) this.connection =
      Connection(connection, canonicalRoot, home)
  }

  fun <T> withConnection(f: (WebHDFSConnection) -> T): T {
    val connection = connection ?: throw DriverConnectionBrokenException(this)
    return f(connection.connection)
  }

  private fun <T> withConnectionData(f: (Connection) -> T): T {
    val connection = connection ?: throw DriverConnectionBrokenException(this)
    return f(connection)
  }

  private fun getConnection(credentials: Credentials?): WebHDFSConnection {
    return PseudoWebHDFSConnection(url, credentials?.userName, credentials?.getPasswordAsString())
  }

  override fun doIsAvailable(): DriverConnectionStatus {
    // Reports FAILED without asking the base class when the last refresh stored no connection.
    return if (connection != null) super.doIsAvailable() else DriverConnectionStatus.FAILED
  }

  // Turns the REST base URL into a webhdfs:// or swebhdfs:// URI
  fun basePath(connection: WebHDFSConnection): String {
    val base = connection.baseUrl
    return try {
      var res = base.removeSuffix("/webhdfs/v1")
      val idx = res.indexOf("//")
      val schema = res.substring(0, idx)
      res = res.substring(idx)
      "${if (schema == "https:") "swebhdfs:" else "webhdfs:"}$res"
    } catch (e: Exception) {
      throw MalformedURLException("Illegal connection url ${connection.baseUrl}")
    }
  }

  override fun doGetHomeUri(): String {
    return withConnectionData { it.uri }
  }

  fun writeStream(path: String, overwrite: Boolean, connection: WebHDFSConnection): OutputStream {
    // The first page creates the file when overwrite is requested or the file does not exist yet;
    // after that shouldOverwrite is false, so each later page finds the file and appends. Each
    // page also costs one file status request.
    return object : PagedOutputStream(pageSize) {
      private var shouldOverwrite = overwrite

      override fun writePage(b: ByteArray, off: Int, len: Int) {
        // Only the first len bytes are sent; any offset into b is not applied.
        val btw = b.take(len).toByteArray()
        val stream = ByteArrayInputStream(btw)
        if (!shouldOverwrite && getFileStatus(path) != null) {
          connection.append(resolvePath(path), stream)
        } else {
          connection.create(resolvePath(path), stream)
          shouldOverwrite = false
        }
      }
    }
  }

  override val presentableName: String get() {
    return "HDFS-$outerName"
  }

  override fun doListStatus(path: String): List<FileInfo>? {
    return withConnection { connection ->
      val dir = try {
        // A missing directory gives null instead of an exception; each listed entry uses the
        // requested path as its parent.
        getData(connection.listStatus(resolvePath(path)))
      } catch (e: FileNotFoundException) {
        null
      }
      dir?.let { data ->
        data["FileStatuses"].asJsonObject["FileStatus"].asJsonArray?.map { js ->
          val status = js.asJsonObject
          val type = fileType(status)
          RestFileInfo(
            path,
            type,
            status["pathSuffix"].asString,
            status["length"].asLong,
            status["modificationTime"].asLong,
            status.getPermission(),
            basePath(connection)
          )
        }
      }
    }
  }

  override fun doGetFileStatus(path: String): FileInfo? {
    return withConnection { connection ->
      val fileStatus = try {
        getData(connection.getFileStatus(resolvePath(path)))
      } catch (e: FileNotFoundException) {
        null
      }
      fileStatus?.let { data ->
        val status = data["FileStatus"].asJsonObject
        val type = fileType(status)
        // The name is the text after the parent and one separator character; when no parent is
        // found the parent is empty and the whole path is the name.
        val (parent, suffix) = RfsUtil.getParentPath(path)?.let {
          it to path.substring(it.length + 1)
        } ?: ("" to path)
        RestFileInfo(
          parent,
          type,
          suffix,
          status["length"].asLong,
          status["modificationTime"].asLong,
          status.getPermission(),
          basePath(connection)
        )
      }
    }
  }

  override val externalId: String get() {
    return connectionId
  }

  private fun JsonObject.getPermission(): FilePermission {
    // The permission is an octal string such as "750", and the owner is compared with the stored
    // user name to choose the owner digit, otherwise the group digit.
    val permissionString = this["permission"].asString
    val owner = this["owner"].asString
    val credentials = PasswordSafe.instance.get(credentialAttributes)
    val rwx = if (owner == credentials?.userName) {
      permissionString[0].code
    } else {
      permissionString[1].code
    }
    // The char code of a digit '0' to '7' (48 to 55) has the digit in its low three bits; '5' is
    // 53, binary 110101, giving read and execute but not write.
    return FilePermission(
      (rwx and 4) != 0,
      (rwx and 2) != 0,
      (rwx and 1) != 0
    )
  }

  /**
   * Any type other than FILE or DIRECTORY in the JSON status throws IllegalArgumentException.
   */
  private fun fileType(status: JsonObject) = when (status["type"].asString) {
    "FILE" -> FileType.FILE
    "DIRECTORY" -> FileType.DIRECTORY
    else -> throw IllegalArgumentException("Unsupported file type ${status["type"].asString}")
  }

  override fun doMkdir(path: String): Boolean {
    return withConnection {
      parseRequestResult(getData(it.mkdirs(resolvePath(path))))
    }
  }

  override fun doCreate(path: String, overwrite: Boolean): FileInfo? {
    return withConnection { connection ->
      DummyFileInfo(
        path.substringAfterLast('/'),
        path,
        basePath(connection) + '/' + path,
        this
      ) { writeStream(path, it, connection) }
    }
  }

  private inner class RestFileInfo(
    val parent: String,
    val type: FileType,
    val pathSuffix: String,
    override val length: Long,
    override val modificationTime: Long,
    override val permission: FilePermission,
    private val baseUrl: String
  ) : FileInfoBase() {

    override val driver: Driver = this@WebHdfsDriver

    /**
     * resolvePath returns paths with no leading slash, so rename adds one to both source and
     * target.
     */
    fun withStartingSlash(path: String): String {
      return if (path.startsWith("/")) path else "/$path"
    }

    override fun doRenameAsync(newPath: String, overwrite: Boolean): RemoteFsTask {
      return object : RemoteFsRenameTask(driver, path, newPath) {
        override fun run(indicator: ProgressIndicator) {
          withConnection { connection ->
            newPath == path || ((overwrite || doGetFileStatus(newPath) == null) &&
                parseRequestResult(getData(connection.rename(withStartingSlash(resolvePath(path)), withStartingSlash(resolvePath(newPath))))))
          }.also { res ->
            if (!res)
              throw DriverException("RenameAsync $driver/$path to $driver/$newPath failed.")
          }
        }
      }
    }

    override fun doDeleteAsync(): RemoteFsTask {
      return object : RemoteFsDeleteTask(
        driver,
        path
      ) {
        override fun run(indicator: ProgressIndicator) {
          withConnection { conn ->
            parseRequestResult(getData(conn.delete(resolvePath(path))))
          }
        }
      }
    }

    override fun doGetReadStream(offset: Long): InputStream? {
      return withConnection { conn ->
        if (isDirectory) null else object : PagedInputStream(pageSize) {
          private var position = offset

          override fun readPage(b: ByteArray, off: Int, len: Int): Int {
            // The buffer holds exactly len bytes, so ByteBuffer.put throws if the server sends
            // more than the page asked for.
            val buffer = ByteBuffer.allocate(len)
            val os = ByteBufferOutputStream(buffer)
            conn.open(resolvePath(path), os, position, len)
            // The whole len-sized buffer is copied, but only the first position() bytes are real
            // data, and the return value tells the caller how many; none read is the end.
            System.arraycopy(buffer.array(), 0, b, off, buffer.array().size)
            // The stream offset moves by the bytes actually received, so the next page starts
            // where this one ended.
            position += buffer.position()
            return if (buffer.position() == 0) -1 else buffer.position()
          }
        }
      }
    }

    override fun doGetWriteStream(overwrite: Boolean): OutputStream? {
      return withConnection { conn ->
        if (isDirectory) null
        else writeStream(path, overwrite, conn)
      }
    }

    override fun doTouch() {
      withConnection { connection ->
        connection.append(resolvePath(path), "".toByteArray().inputStream())
      }
    }

    override fun externalPath(): String {
      return "$baseUrl/${resolvePath(path)}"
    }

    override val isDirectory: Boolean get() {
      return type == FileType.DIRECTORY
    }

    override fun isFile(): Boolean {
      return type == FileType.FILE
    }

    override val path: String get() {
      // With an empty parent this gives "/name", which is how entries from doGetFileStatus without
      // a parent still get an absolute path.
      return "${parent}/${pathSuffix}"
    }

    override val name: String get() {
      return pathSuffix
    }

    override fun toString(): String {
      return path
    }

  }

  /**
   * A reply without a "boolean" field, or no reply at all, counts as success.
   */
  fun parseRequestResult(default: JsonObject?): Boolean {
    return default?.get("boolean")?.asBoolean ?: true
  }

  fun getData(response: String): JsonObject {
    // Each reply is a wrapper with a numeric "code" and a "data" string that holds a second JSON
    // document, so the text is parsed twice.
    val json = parser.parse(response).asJsonObject
    val code = json["code"].asInt
    if (code != 200) throw RestException(code, "Bad response code $code", response)
    return parser.parse(json["data"].asString).asJsonObject
  }

  private fun resolvePath(path: String): String {
    return withConnectionData { connData ->
      FileUtil.toCanonicalPath("${connData.home}/${root + path}".substring(1))
    }
  }

  private fun resolvePath(file: FileInfo): String = resolvePath(file.path)

  /**
   * Lets the connection's open call write straight into a fixed-size page buffer; position()
   * afterwards is the number of bytes received.
   */
  private class ByteBufferOutputStream(private val buffer: ByteBuffer) : OutputStream() {
    override fun write(b: Int) {
      buffer.put(b.toByte())
    }

    override fun write(bytes: ByteArray, off: Int, len: Int) {
      buffer.put(bytes, off, len)
    }
  }

  private fun log(msg: String) {
    println("RestDriver: $msg")
  }

  companion object {
    val driverIcon: Icon = AllIcons.General.Web
  }
}
