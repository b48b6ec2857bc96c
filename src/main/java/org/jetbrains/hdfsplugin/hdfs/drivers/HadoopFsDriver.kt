/*
 * Implements a remote file system driver on top of a Hadoop FileSystem, built from a Configuration
 * supplier and scoped under rootPath. doRefreshConnection opens the file system, finds its user
 * identity and resolves a home URI, then stores all three as a Connection in fs. Every later
 * operation goes through withConnection or withFs, which throw when no connection is held.
 * Otherwise they run the work under the stored user, with the plugin class loader set as the
 * thread's context loader while the wrapper is built. User paths are joined onto rootPath by
 * relativePath and then onto the file system's home directory by absoluteFsPath. FileStatusWrapper
 * adapts each Hadoop FileStatus to FileInfo, and its rename, copy, delete, stream and permission
 * operations all go through withFs.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers

import com.intellij.openapi.application.Application
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.Computable
import com.intellij.util.lang.UrlClassLoader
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
import com.jetbrains.bigdatatools.rfs.driver.LogErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsDeleteTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.FileStatus
import org.apache.hadoop.fs.FileSystem
import org.apache.hadoop.fs.FileUtil
import org.apache.hadoop.fs.Path
import org.apache.hadoop.fs.permission.FsAction
import org.apache.hadoop.hdfs.DistributedFileSystem
import org.apache.hadoop.hdfs.web.WebHdfsFileSystem
import org.apache.hadoop.security.UserGroupInformation
import org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler.HadoopLogPacifier
import org.jetbrains.hdfsplugin.hdfs.settings.HdfsJavaConnectionData
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import javax.swing.Icon

private fun String.withSlash() = RfsUtil.withSlash(this)

open class HadoopFsDriver(val config: () -> Configuration?,
                          protected val rootPath: String,
                          protected val outerName: String,
                          val id: String,
                          private val alternativeRootsList: List<String> = listOf(),
                          errorHandler: DriverErrorHandler) : DriverBase(errorHandler) {

  // Every path string is accepted here; a bad path only shows up when a Hadoop call fails or
  // returns nothing.
  override fun isValidPath(path: String): Boolean {
    return true
  }

  override val driverType = driverTypeId

  // The connection stays null until a refresh succeeds, and it is cleared at the start of every
  // refresh; while null, withConnection throws DriverConnectionBrokenException.
  private var fs: Connection? = null

  override val icon: Icon = driverIcon

  // home is the resolved URI of the file system home directory joined with rootPath, and
  // doGetHomeUri returns it.
  private data class Connection(val fs: FileSystem,
                                val home: String,
                                val ugi: UserGroupInformation,
                                val config: Configuration)

  private fun <T> withConnection(f: (Connection) -> T): T {
    val connection = fs ?: throw DriverConnectionBrokenException(this)

    // The UGI wrapper is built under the plugin class loader and evaluated afterwards
    val res = withPluginClassLoader {
      WithUgi(connection.ugi, Computable { f(connection) })
    }.calculate()
    return res
  }

  fun <T> withFs(f: (FileSystem) -> T): T = withConnection {
    f(it.fs)
  }

  override fun doGetHomeInfo(): FileInfo? {
    return doGetFileStatus(".")
  }

  // A failure to close the old file system is only logged, so a refresh can still go on. fs is
  // cleared before anything new is opened, so a refresh that fails leaves the driver disconnected
  // rather than holding a stale connection.
  override fun doRefreshConnection() {
    try {
      fs?.fs?.close()
    }
    catch (ex: IOException) {
      LogErrorHandler.handleError(ex)
    }

    fs = null
    // If the configuration supplier returns null, the driver stays disconnected.
    val config = config() ?: return
    var fileSystem: FileSystem? = null
    var ugi: UserGroupInformation? = null
    // initLock lives in the companion object, so this block is serialized across all driver
    // instances; getFs calls UserGroupInformation.setConfiguration, which is process-wide.
    synchronized(initLock) {
      fileSystem = withPluginClassLoader {
        getFs(config)
      }
      // If reflection finds no ugi field, or the file system is of another kind, the current
      // process user is used instead.
      ugi = getUserGroupInfo(fileSystem) ?: UserGroupInformation.getCurrentUser()
    }

    var homeUri: String? = null

    try {
    withPluginClassLoader {
      WithUgi(ugi, Computable<Unit> {
        val fsDefaultFs = config.get("fs.defaultFS")
        if (fsDefaultFs?.lowercase()?.startsWith("webhdfs://") == true) {
          pacifyLogger("org.apache.hadoop.hdfs.web")  //To prevent spam in the log by hadoop warnings
        }

        // The home directory is joined with rootPath and then passed to getFileStatus, so the
        // stored home is the path as the file system reports it. If that path does not exist,
        // getFileStatus throws, the finally block closes the file system and the exception leaves
        // this method.
        homeUri = fileSystem?.homeDirectory?.toString()?.withSlash()?.plus(rootPath.withSlash())?.let { newPath ->
          fileSystem?.getFileStatus(Path(newPath))?.path?.toString()
        }
      })
    }.calculate()
    }
    finally {
      // A file system that produced no home is closed rather than kept.
      if (homeUri == null) fileSystem?.close()
    }

    // A connection is stored only when the file system, the home URI and the user are all
    // non-null.
    if (fileSystem != null && homeUri != null && ugi != null) {
      fs = Connection(fileSystem!!, homeUri!!, ugi!!, config)
    }
  }

  // Reads the private "ugi" field the Hadoop client was created with
  private fun getUserGroupInfo(fs: FileSystem?): UserGroupInformation? {
    if (fs is DistributedFileSystem) {
      val client = fs.client
      val ugi = client.javaClass.declaredFields.firstOrNull { it.name == "ugi" }
      // Accessibility is switched back off after the single read, in both branches.
      ugi?.isAccessible = true
      val result = ugi?.get(client) as? UserGroupInformation
      ugi?.isAccessible = false
      return result
    }
    if (fs is WebHdfsFileSystem) {
      val ugi = fs.javaClass.declaredFields.firstOrNull { it.name == "ugi" }
      ugi?.isAccessible = true
      val result = ugi?.get(fs) as? UserGroupInformation
      ugi?.isAccessible = false
      return result
    }

    return null
  }

  // The previous context class loader is restored in finally, so it comes back even when f throws.
  private fun <T> withPluginClassLoader(f: () -> T): T {
    val classLoader = HdfsJavaConnectionData.pluginClassloader
    val thread = Thread.currentThread()
    val currentClassloader = thread.contextClassLoader

    try {
      thread.contextClassLoader = classLoader
      return f()
    }
    finally {
      thread.contextClassLoader = currentClassloader
    }
  }

  // The user name is chosen in this order: a non-blank bdt.fs.username, then a non-blank
  // HADOOP_USER_NAME JVM system property, then user.name.
  private fun getFs(config: Configuration): FileSystem {
    val uri = FileSystem.getDefaultUri(config)
    UserGroupInformation.setConfiguration(config)
    val configUserName = config.get("bdt.fs.username")?.takeIf { it.isNotBlank() }
    val systemUsername = configUserName ?: System.getProperty("HADOOP_USER_NAME")?.takeIf { it.isNotBlank() } ?: System.getProperty("user.name")

    // The principal is used only when authorization is on and authentication is
    // "Kerberos", in any letter case.
    val userName = if (config.getBoolean("hadoop.security.authorization", false) &&
                       config.get("hadoop.security.authentication").equals("Kerberos", ignoreCase = true)) {
      config.get("dfs.web.authentication.kerberos.principal") ?: systemUsername
    }
    else {
      systemUsername
    }
    return FileSystem.get(uri, config, userName)
  }

  // A non-null file system alone counts as reachable, except for the local "file" scheme, where
  // listing the home directory must succeed. Only after that check does the base class get its own
  // check.
  override fun doIsAvailable(): DriverConnectionStatus {
    val isSuccess = when {
      fs?.fs != null -> {
        if (fs!!.fs!!.scheme == "file") {
          doListStatus(".") != null
        }
        else {
          true
        }
      }
      else -> false
    }

    if (isSuccess) {
      return super.doIsAvailable()
    }
    return DriverConnectionStatus.FAILED
  }

  override val externalId get() = id

  override val alternativeRoots: List<String> get() = alternativeRootsList

  override val presentableName get() = outerName

  inner class FileStatusWrapper(val fileStatus: FileStatus) : FileInfoBase() {
    override val driver: Driver get() = this@HadoopFsDriver

    /**
     * Renaming to the same path does nothing and succeeds. An existing target is deleted first
     * only when overwrite is set. Any other outcome, or a false result from doRename, throws
     * DriverException.
     */
    override fun doRenameAsync(newPath: String, overwrite: Boolean): RemoteFsTask {
      return object : RemoteFsTask("Rename $driver/$path -> $driver/$newPath") {
        override fun run(indicator: ProgressIndicator) {

          withFs { fs ->
            if (newPath != path) {
              val fi = doGetFileStatus(newPath)
              if (fi == null) {
                doRename(fs, relativePath(path), relativePath(newPath))
              }
              else {
                if (overwrite && newPath != path) {
                  fi.delete()
                  doRename(fs, relativePath(path), relativePath(newPath))
                }
                else false
              }.also { res ->
                if (!res)
                  throw DriverException("RenameAsync $driver/$path to $driver/$newPath failed.")
              }
            }
            else true
          }
        }
      }
    }

    /**
     * Source and target are on the same file system. The source is kept, because the deleteSource
     * argument is false. The configuration is fetched from the supplier again at run time.
     */
    override fun doCopyAsyncInternal(toPath: String, overwrite: Boolean): RemoteFsTask? {
      return object : RemoteFsCopyTask(driver, path, driver, toPath, overwrite) {
        override fun run(indicator: ProgressIndicator) {
          withFs { fs ->
            FileUtil.copy(fs, absoluteFsPath(relativePath(path), fs), fs, absoluteFsPath(relativePath(toPath), fs), false, overwrite, config())
          }
        }
      }
    }

    override fun doDeleteAsync(): RemoteFsTask {
      return object : RemoteFsDeleteTask(driver, path) {
        override fun run(indicator: ProgressIndicator) {
          // The delete is recursive, so a directory is removed with everything in it.
          withFs { fs ->
            fs.delete(absoluteFsPath(relativePath(path), fs), true)
          }
        }
      }
    }

    /**
     * Directories give no stream; for files, the stream is positioned at offset before it is
     * returned.
     */
    override fun doGetReadStream(offset: Long): InputStream? = withFs { fs ->
      if (isDirectory) {
        null
      }
      else {
        fs.open(absoluteFsPath(relativePath(path), fs))?.also { it.seek(offset) }
      }

    }

    /**
     * With overwrite, create replaces the file; without it, append is used, so the file must
     * already exist and the file system must support appending.
     */
    override fun doGetWriteStream(overwrite: Boolean): OutputStream? = withFs { fs ->
      if (isDirectory)
        null
      else {
        if (overwrite)
          fs.create(absoluteFsPath(relativePath(path), fs), overwrite)
        else fs.append(absoluteFsPath(relativePath(path), fs))
      }
    }

    /**
     * The stream from touchFile is closed at once, so the only effect is creating the file or
     * leaving it as it is.
     */
    override fun doTouch() {
      withFs { fs ->
        touchFile(path, fs).use {}
      }
    }

    override fun externalPath(): String {
      return fileStatus.path.toString()
    }

    /**
     * The path is rebuilt as the canonical parent path plus name, with a trailing slash for
     * directories, and then the home prefix is stripped. This makes paths relative to the
     * connection home and consistent with what relativePath expects.
     */
    override val path: String
      get() {
        val res = com.intellij.openapi.util.io.FileUtil.toCanonicalPath((fileStatus.path.parent ?: fileStatus.path).toString().withSlash() + name).let {
          if (isDirectory) it.withSlash() else it
        }

        return res.removePrefix(com.intellij.openapi.util.io.FileUtil.toCanonicalPath(homeUri).withSlash())
      }

    override val name: String
      get() = fileStatus.path.name

    override val isDirectory: Boolean
      get() = fileStatus.isDirectory

    override fun isFile(): Boolean = fileStatus.isFile

    override val length: Long
      get() = fileStatus.len

    override val modificationTime: Long
      get() = fileStatus.modificationTime

    override fun toString() = path

    /**
     * Permission bits are picked the POSIX way: the owner bits if the connection user owns the
     * file, else the group bits if one of the user's groups matches, else the other bits. Both
     * lookups need a live connection.
     */
    override val permission: FilePermission
      get() {
        val action = when {
          getUserName() == fileStatus.owner -> fileStatus.permission.userAction
          getUserGroups()?.contains(fileStatus.group) == true -> fileStatus.permission.groupAction
          else -> fileStatus.permission.otherAction
        }
        return FilePermission(
          action.implies(FsAction.READ),
          action.implies(FsAction.WRITE),
          action.implies(FsAction.EXECUTE),
        )
      }
  }

  // A missing directory gives null instead of an exception; entries that getInfo rejects are
  // dropped from the list.
  override fun doListStatus(path: String): List<FileInfo>? = withFs { fs ->
    try {
      fs.listStatus(absoluteFsPath(relativePath(path), fs)).mapNotNull { fileStatus -> getInfo(fileStatus) }
    }
    catch (ex: FileNotFoundException) {
      null
    }
  }

  // The path is joined onto the home directory as plain text; callers pass the result of
  // relativePath, which already starts with rootPath.
  private fun absoluteFsPath(path: Path, fs: FileSystem): Path {
    return Path(fs.homeDirectory.toString().withSlash() + path.toString())
  }

  override fun doGetFileStatus(path: String): FileInfo? = withFs { fs ->
    try {
      fs.getFileStatus(absoluteFsPath(relativePath(path), fs))?.let { getInfo(it) }
    }
    catch (ex: FileNotFoundException) {
      null
    }
  }

  // A status whose access time and modification time are both zero is treated as nonexistent.
  private fun getInfo(status: FileStatus): FileInfo? {
    return if (status.accessTime == 0L && status.modificationTime == 0L)
      null
    else FileStatusWrapper(status)
  }

  override fun doMkdir(path: String) = withFs { fs ->
    fs.mkdirs(absoluteFsPath(relativePath(path), fs))
  }

  // Nothing is written at this point: DummyFileInfo keeps a callback that later calls touchFile,
  // passing its argument as the overwrite flag.
  override fun doCreate(path: String, overwrite: Boolean): FileInfo? {
    return withFs { fs ->
      val hdfsPath = relativePath(path)
      DummyFileInfo(hdfsPath.name, path, hdfsPath.toString(), this, { touchFile(path, fs, it) })
    }
  }

  // Given an existing file and overwrite false, the file is appended to and its content is kept;
  // in every other case create is used. The caller owns the returned stream and must close it.
  private fun touchFile(path: String, fs: FileSystem, overwrite: Boolean = false): OutputStream {
    val useAppendWhenExists = !overwrite && doGetFileStatus(path) != null
    val os = if (useAppendWhenExists) fs.append(absoluteFsPath(relativePath(path), fs)) else fs.create(absoluteFsPath(relativePath(path), fs))
    os.writeBytes("")
    os.flush()
    return os
  }

  override fun doGetHomeUri() = withConnection { it.home }

  fun getUserName(): String? = withConnection {
    it.ugi.userName
  }

  fun getUserGroups(): Array<String>? = withConnection {
    it.ugi.groupNames
  }

  // Missing parent directories of the target are created first; if mkdirs returns false, rename is
  // never attempted.
  private fun doRename(fs: FileSystem, oldPath: Path, newPath: Path): Boolean {
    return fs.mkdirs(absoluteFsPath(newPath, fs).parent) && fs.rename(absoluteFsPath(oldPath, fs),
                                                  absoluteFsPath(newPath, fs))
  }

  // rootPath with a slash is prefixed to the user path. Both relative and absolute paths pass
  // through here before absoluteFsPath.
  fun relativePath(path: String) = Path((rootPath.withSlash() + path))

  companion object {
    val driverIcon = RfsIcons.HDFS_MAIN_ICON
    val driverTypeId = "hdfs"

    private val initLock = Object()

    // Finds the location the HadoopLogPacifier class was loaded from, whether a directory or a
    // jar, and opens a new UrlClassLoader on it with the application class loader as parent. It
    // then loads the class again there and calls its static pacifyHadoopLog with basePath.
    fun pacifyLogger(basePath: String) {
      val pacifierClass = HadoopLogPacifier::class.java

      val classResourceName = pacifierClass.name.replace(".", "/") + ".class"
      val resourceFile = pacifierClass.classLoader.getResource(classResourceName).file.toString()


      // Removing the class resource name and a trailing "!/" leaves the directory or jar location.
      val path = resourceFile.removeSuffix(classResourceName).removeSuffix("!/")
      // A value starting with "/" is taken as a local file path; anything else is parsed as a URL.
      val url = if (path.startsWith("/")) java.io.File(path).toURI().toURL() else URL(path)
      val applicationClassloader = Application::class.java.classLoader
      val classLoader = UrlClassLoader.build().urls(url).parent(applicationClassloader).get()
      val hadoopPacifierImpl = classLoader.loadClass(pacifierClass.name)
      val pacifier = hadoopPacifierImpl.getMethod("pacifyHadoopLog", String::class.java)
      pacifier.invoke(null, basePath)
    }

  }
}
