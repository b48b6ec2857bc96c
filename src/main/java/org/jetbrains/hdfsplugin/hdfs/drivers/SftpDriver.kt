/*
 * Exposes a remote directory tree over SFTP as a driver for the remote file system layer, using
 * the IDE's SSH channel plus the underlying sshj client for operations the channel lacks.
 * doRefreshConnection opens the session and stores the channel, sshj client, user ids and home URI
 * in channelData. Every remote operation goes through withConnection, which fails while that state
 * is absent. Paths seen by callers are relative to rootPath, and fullPath prefixes it before each
 * remote call. Writes are buffered in a local temp file and uploaded or appended on flush.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers

import java.nio.ByteBuffer
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import net.schmizz.sshj.sftp.FileAttributes
import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.remote.AuthType
import com.intellij.remote.RemoteCredentials
import com.intellij.ssh.ConnectionBuilder
import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.SftpChannelNoSuchFileException
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.connectionBuilder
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
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import com.jetbrains.bigdatatools.util.InternalFeature
import org.jetbrains.hdfsplugin.icons.Icons
import net.schmizz.sshj.sftp.OpenMode
import net.schmizz.sshj.sftp.SFTPClient
import java.io.InputStream
import java.io.OutputStream
import java.util.EnumSet
import javax.swing.Icon
import kotlin.reflect.KProperty1

/**
 * Decodes the first four bytes of the encoded attributes as a big-endian int, which in the SFTP
 * attribute encoding is the flags word saying which fields are present.
 */
val FileAttributes.mask: Int get() {
    val attrs = this.toBytes()
    return ByteBuffer.wrap(attrs).int
}

// Reads the non-public "ext" property of FileAttributes via reflection.
val FileAttributes.ext: Map<String, String> get() {
    val prop = FileAttributes::class.memberProperties
        .find { it.name == "ext" }
    prop?.isAccessible = true
    @Suppress("UNCHECKED_CAST")
    val myExt = prop?.get(this) as Map<String, String>
    prop!!.isAccessible = false
    return myExt
}

/**
 * Holds no connection until doRefreshConnection succeeds; rootPath is the directory that all
 * caller paths are resolved against.
 */
class SftpDriver(private val remoteCredentials: RemoteCredentials,
                 private val outerName: String,
                 private val connectionId: String,
                 private val rootPath: String = ".",
                 errorHandler: DriverErrorHandler) : DriverBase(errorHandler),
                                                     InternalFeature {
  override val driverType: String = driverTypeId
  /**
   * Null before the first refresh and while a refresh is in progress or has failed; withConnection
   * and doIsAvailable both depend on this.
   */
  private var channelData: SftpChannelData? = null

  /**
   * uid and gids are the remote login's numeric ids, used to work out permissions; client is the
   * sshj client behind channel.
   */
  private data class SftpChannelData(val channel: SftpChannel, val uid: Int, val gids: List<Int>, val client: SFTPClient, val homeUri: String)

  companion object {
    val driverIcon: Icon = Icons.SFTP_ICON
    val driverTypeId = "sftp"

    /**
     * Returns credentials that read the password safe on each call, so secrets are never held in
     * the object, and that parse host and port from uri.
     */
    fun remoteCredentials(credentialAttributes: CredentialAttributes,
                          passphraseCredentialAttributes: CredentialAttributes,
                          uri: String, privateKeyPath: String?): RemoteCredentials {
      return object : RemoteCredentials {
        private val credentials: Credentials? get() = PasswordSafe.instance.get(credentialAttributes)
        override fun getHost(): String = uri.substringAfter("://").substringBefore('/').substringBefore(':')
        override fun getPort(): Int = uri.substringAfter("://").substringBefore('/').substringAfter(':', "22").toInt()
        override fun getLiteralPort(): String = port.toString()
        override fun getUserName(): String? {
          val credentials = credentials
          return credentials?.userName
        }

        override fun getPassword(): String? {
          val credentials = credentials
          return credentials?.getPasswordAsString()
        }

        override fun getPassphrase(): String? {
          val credentials = PasswordSafe.instance.get(passphraseCredentialAttributes)
          return credentials?.getPasswordAsString()
        }

        /**
         * Key pair authentication when a key path is given, password authentication otherwise.
         */
        override fun getAuthType(): AuthType = if (privateKeyPath.isNullOrEmpty()) AuthType.PASSWORD else AuthType.KEY_PAIR
        override fun getPrivateKeyFile(): String = privateKeyPath ?: ""
        /**
         * Both flags are false, so the SSH layer is told not to keep the password or passphrase
         * itself.
         */
        override fun isStorePassword(): Boolean = false
        override fun isStorePassphrase(): Boolean = false
      }
    }
  }

  override fun isValidPath(path: String): Boolean {
    return true
  }

  /**
   * Runs f with the current connection, or throws DriverConnectionBrokenException when there is
   * none.
   */
  private fun <T> withConnection(f: (SftpChannelData) -> T): T {
    val connection = channelData ?: throw DriverConnectionBrokenException(this)
    return f(connection)
  }

  override fun doRefreshConnection() {
    val oldData = channelData
    // State is cleared before reconnecting, so if opening the new channel throws, the driver is
    // left disconnected instead of holding closed channels.
    channelData = null
    if (oldData != null) {
      // Errors while closing the old channel and session are ignored so that they cannot block the
      // reconnect.
      runCatching { oldData.channel.close() }
      runCatching { oldData.channel.sshSession.close() }
    }
    val builder: ConnectionBuilder = remoteCredentials.connectionBuilder()
    val sftpChannel: SftpChannel = builder.openSftpChannel()
    val ssh = sftpChannel.sshSession
    channelData = SftpChannelData(sftpChannel,
                                  builder.uid(), builder.gids(),
                                  getSFTPClient(sftpChannel),
                                  "ssh://${ssh.userName}@${ssh.host}:${ssh.port}")
  }

  override fun doIsAvailable(): DriverConnectionStatus {
    return if (channelData != null) super.doIsAvailable()
    else DriverConnectionStatus.FAILED
  }

  override val externalId: String get() = connectionId

  /**
   * Turns a caller path into a remote path under rootPath; SftpFileInfo.path removes the same
   * prefix again.
   */
  private fun fullPath(path: String): String {
    return "${RfsUtil.withSlash(rootPath)}$path"
  }

  override val icon: Icon get() = driverIcon

  // The sshj client is not exposed by the channel, so it is read from its "sftp" property via reflection
  @Suppress("UNCHECKED_CAST")
  private fun getSFTPClient(channel: SftpChannel): SFTPClient {
    // This check only runs when JVM assertions are enabled; the reflective lookup below throws
    // IllegalStateException if the property is missing.
    assert(channel::class.simpleName == "SshjSftpChannel")
    return channel::class.memberProperties.find { prop -> prop.name == "sftp" }?.let { prop ->
      prop.isAccessible = true
      return@let (prop as KProperty1<SftpChannel, *>).get(channel) as SFTPClient
    } ?: throw IllegalStateException("Can't find property sftp in class ${channel::class}")
  }

  override val presentableName: String get() = outerName

  /**
   * Returns null for a missing path so callers can tell it apart from an empty directory.
   */
  override fun doListStatus(path: String): List<FileInfo>? = withConnection { connection ->
    val fullPath = fullPath(path)
    val file = connection.channel.file(fullPath)
    if (file.exists()) {
      connection.channel.file(fullPath).list().map { SftpFileInfo(it) }
    }
    else {
      null
    }
  }

  override fun doGetFileStatus(path: String): FileInfo? = withConnection {
    val f = it.channel.file(fullPath(path))
    if (f.exists()) SftpFileInfo(f) else null
  }

  /**
   * Returns false only for SftpChannelNoSuchFileException; any other failure propagates.
   */
  override fun doMkdir(path: String): Boolean = withConnection {
    try {
      it.channel.file(fullPath(path)).mkdir()
      return@withConnection true
    }
    catch (e: SftpChannelNoSuchFileException) {
      return@withConnection false
    }
  }

  /**
   * Deletes depth first; all stops at the first child that fails, so the directory itself is then
   * left in place and false is returned.
   */
  fun delete(remoteFile: RemoteFileObject): Boolean {
    if (!remoteFile.exists()) {
      return false
    }
    else if (remoteFile.isDir()) {
      return remoteFile.list().all { delete(it) } && remoteFile.rm()
    }
    else
      return remoteFile.rm()
  }

  /**
   * Nothing is created remotely here; the file appears only when the stream from the returned info
   * is flushed or closed.
   */
  override fun doCreate(path: String, overwrite: Boolean): FileInfo? {
    val externalPath = getAbsolutePath(path) ?: return null
    // The name is the last path segment, or the whole path if it has no slash: "a/b.txt" gives
    // "b.txt".
    val name = path.substringAfterLast('/', path)

    return DummyFileInfo(name, path, externalPath,
                         this) { SftpOutputStream(overwrite, fullPath(path)) }

  }

  override fun doGetHomeUri(): String = withConnection { it.homeUri }

  inner class SftpFileInfo(val file: RemoteFileObject) : FileInfoBase() {
    private val isDir = file.isDir()
    /**
     * The remote path with the root prefix removed, so it matches the relative paths the driver
     * receives.
     */
    override val path: String = file.path().removePrefix(RfsUtil.withSlash(rootPath))
    override val name: String = file.name()
    override val length: Long = file.size()
    /**
     * sshj reports the modification time in seconds, so it is scaled to milliseconds; without a
     * connection it is 0.
     */
    override val modificationTime: Long = channelData?.client?.mtime(file.path())?.times(1000) ?: 0L
    override val isDirectory: Boolean get() {
      return isDir
    }

    override fun isFile(): Boolean {
      return !isDirectory
    }

    override fun externalPath(): String {
      return file.path()
    }

    override val driver: Driver get() = this@SftpDriver

    override fun doDeleteAsync(): RemoteFsTask {
      return object : RemoteFsDeleteTask(driver, path) {
        override fun run(indicator: ProgressIndicator) {
          withConnection {
            delete(it.channel.file(fullPath(path)))
          }
        }
      }
    }

    override fun doRenameAsync(newPath: String, overwrite: Boolean): RemoteFsTask {
      return object : RemoteFsRenameTask(driver, path, newPath) {
        override fun run(indicator: ProgressIndicator) {
          withConnection {
            // Without overwrite, an existing target aborts the rename before any remote change is
            // made.
            if (!overwrite && doGetFileStatus(newPath) != null) {
              throw DriverException("File $driver/$path already exists")
            }
            it.client.rename(fullPath(path), fullPath(newPath))
          }
        }
      }
    }

    /**
     * Computed again on each read, using the remote file's group and the login's uid and gids;
     * throws while disconnected.
     */
    override val permission: FilePermission get() = withConnection {
      RfsFileUtil.unixToFilePermission(file.permissions, file.uId, it.client.gid(file.path()), it.uid, it.gids)
    }

    override fun doGetReadStream(offset: Long): InputStream? {
      return withConnection {
        // The offset is applied by skipping bytes on the freshly opened stream.
        val stream = it.channel.file(fullPath(path)).inputStream()
        stream.skip(offset)
        return@withConnection stream
      }
    }

    override fun doGetWriteStream(overwrite: Boolean): OutputStream? {
      return SftpOutputStream(overwrite, fullPath(path))
    }

    override fun doTouch() {
      withConnection {
        val client = it.client
        val attrs = client.stat(fullPath(path))
        // SFTP timestamps are in seconds
        client.setattr(fullPath(path),
                       FileAttributes(
                         attrs.mask,
                         attrs.size,
                         attrs.uid,
                         attrs.gid,
                         attrs.mode,
                         attrs.atime,
                         System.currentTimeMillis() / 1000,
                         attrs.ext
                       ))
      }
    }
  }

  /**
   * Buffers written bytes in a local temp file; each flush sends them to path and then starts a
   * new empty buffer.
   */
  private inner class SftpOutputStream(overwrite: Boolean, private val path: String) : OutputStream() {
    var tempLocalFile = createTempFile()
    var fileStream = tempLocalFile.outputStream()
    /**
     * Starts as appending only when overwrite is false; after the first flush it is always true,
     * so later flushes never replace what was already sent.
     */
    var isAppending = !overwrite

    override fun write(b: Int) {
      synchronized(this) {
        fileStream.write(b)
      }
    }

    override fun write(b: ByteArray) {
      synchronized(this) {
        fileStream.write(b)
      }
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
      synchronized(this) {
        fileStream.write(b, off, len)
      }
    }

    /**
     * Example: with overwrite, writing "ab" and flushing replaces the remote file with "ab";
     * writing "c" and flushing again appends, giving "abc".
     */
    override fun flush() {
      withConnection { myData ->
        synchronized(this) {
          fileStream.flush()
          // An append whose target does not exist yet falls through to a full upload.
          if (isAppending && myData.channel.file(path).exists()) {

            myData.client.open(path,
                               EnumSet.of(OpenMode.APPEND, OpenMode.WRITE)).use { fd ->
              val bytesToWrite = tempLocalFile.readBytes()
              // Writes at the current remote length, which places the buffered bytes at the end of
              // the file.
              fd.write(fd.length(), bytesToWrite, 0, bytesToWrite.size)
            }
          }
          else {
            myData.channel.uploadFileOrDir(tempLocalFile, myData.channel.home, path)
          }
          fileStream.close()
          tempLocalFile.delete()
          // A new temp file replaces the one just sent, so bytes are never uploaded twice.
          tempLocalFile = createTempFile()
          fileStream = tempLocalFile.outputStream()
          isAppending = true
        }
      }
    }

    override fun close() {
      // Pending bytes are uploaded, then the local temp-file stream is closed and the file removed.
      try {
        flush()
      }
      finally {
        // Runs even if the upload fails, so the local temp file is always removed; after a
        // successful flush this is the new, empty buffer.
        synchronized(this) {
          fileStream.close()
          tempLocalFile.delete()
        }
      }
    }
  }
}
