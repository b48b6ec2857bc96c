// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh

import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.config.unified.SshConfig
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.sftp.FileAttributes
import net.schmizz.sshj.sftp.OpenMode
import net.schmizz.sshj.sftp.Response
import net.schmizz.sshj.sftp.SFTPClient
import net.schmizz.sshj.sftp.SFTPException
import java.io.File
import java.io.FilterInputStream
import java.io.InputStream
import java.util.EnumSet

/** The SFTP channel on sshj; the plug-in reads [sftp] by reflection. */
class SshjSftpChannel(private val client: SSHClient, private val config: SshConfig) : SftpChannel {
  private val sftp: SFTPClient = client.newSFTPClient().also { it.fileTransfer.preserveAttributes = false }

  override fun getSshSession(): SshSession = object : SshSession {
    override fun getUserName(): String = config.username
    override fun getHost(): String = config.host
    override fun getPort(): Int = config.port
    override fun close() = client.close()
  }

  override fun close() = sftp.close()

  override fun getHome(): String = sftp.canonicalize(".")

  override fun file(path: String): RemoteFileObject = SshjFile(path, null)

  override fun uploadFileOrDir(file: File, remoteDir: String, remotePath: String) {
    sftp.put(file.path, if (remotePath.startsWith("/")) remotePath else "${remoteDir.trimEnd('/')}/$remotePath")
  }

  private inner class SshjFile(private val path: String, private var attrs: FileAttributes?) : RemoteFileObject {
    private fun attrs(): FileAttributes? = attrs ?: sftp.statExistence(path).also { attrs = it }

    override fun path(): String = path
    override fun name(): String = path.trimEnd('/').substringAfterLast('/').takeIf { it != "." } ?: ""
    override fun exists(): Boolean = attrs() != null
    override fun isDir(): Boolean = attrs()?.type == net.schmizz.sshj.sftp.FileMode.Type.DIRECTORY
    override fun size(): Long = attrs()?.size ?: 0
    override fun getPermissions(): Int = attrs()?.mode?.permissionsMask ?: 0
    override fun getUId(): Int = attrs()?.uid ?: 0

    override fun list(): List<RemoteFileObject> =
      sftp.ls(path).map { SshjFile(if (path.endsWith("/")) path + it.name else "$path/${it.name}", it.attributes) }

    override fun mkdir() {
      try {
        sftp.mkdir(path)
      }
      catch (e: SFTPException) {
        if (e.statusCode == Response.StatusCode.NO_SUCH_FILE) throw SftpChannelNoSuchFileException(path, e)
        throw e
      }
    }

    override fun rm(): Boolean {
      if (isDir()) sftp.rmdir(path) else sftp.rm(path)
      attrs = null
      return true
    }

    override fun inputStream(): InputStream {
      val handle = sftp.open(path, EnumSet.of(OpenMode.READ))
      return object : FilterInputStream(handle.RemoteFileInputStream()) {
        override fun close() = handle.close()
      }
    }
  }
}
