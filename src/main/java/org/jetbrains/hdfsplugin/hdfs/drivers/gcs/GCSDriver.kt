/*
 * Adapts one Google Cloud Storage bucket to the remote file system driver, mapping relative driver
 * paths onto object names under baseDir. A Storage client is built from a credentials file and
 * host, and doRefreshConnection fetches it again from the same options. Directories are object
 * names ending in '/', and listing runs prefix queries, limited to one level when plainList is
 * set. Each GCSFileInfo reads blob metadata when it is constructed, and its rename and delete run
 * as progress-reporting tasks that copy or delete objects one at a time.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.gcs

import com.google.api.gax.paging.Page
import com.google.cloud.storage.Blob
import com.google.cloud.storage.BlobId
import com.google.cloud.storage.BlobInfo
import com.google.cloud.storage.Storage
import com.google.cloud.storage.StorageOptions
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverBase
import com.jetbrains.bigdatatools.rfs.driver.DriverErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.FileInfoBase
import com.jetbrains.bigdatatools.rfs.driver.FilePermission
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsDeleteTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsRenameTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import com.google.auth.oauth2.GoogleCredentials
import org.jetbrains.hdfsplugin.icons.Icons
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.Channels
import javax.swing.Icon

/**
 * Delegates to RfsUtil; used wherever bucket or baseDir is joined as a directory prefix.
 */
private fun String.withSlash() = RfsUtil.withSlash(this)

@Suppress("MemberVisibilityCanBePrivate")
class GCSDriver(
    val id: String,
    val bucket: String,
    private val settingsPath: String,
    val baseDir: String = "",
    private val host: String,
    errorHandler: DriverErrorHandler,
    private val displayName: String = "") : DriverBase(errorHandler) {
    override val driverType = driverTypeId

    companion object {
        val icon = Icons.GCS_ICON
        val driverTypeId = "gcs"
    }

    // Though lazy, this is first read by the gcs initializer below, so the credentials file is
    // opened while the driver is being constructed, and a missing file makes construction fail.
    private val connectionOptions by lazy {
        // use closes the file stream once the credentials have been parsed.
        val credentials = BufferedInputStream(FileInputStream(settingsPath)).use { GoogleCredentials.fromStream(it) }
        StorageOptions.newBuilder()
            .setCredentials(credentials)
            .setHost(host)
            .build()
    }

    var gcs: Storage = connectionOptions.service

    private val driverIcon = icon

    override val icon: Icon get() {
        return driverIcon
    }

    override val externalId: String get() {
        return id
    }

    // Shows the bucket followed by baseDir, each passed through withSlash.
    override val presentableName: String get() {
        // Falls back to "GS" when displayName is blank.
        return "${if (displayName.isBlank()) "GS" else displayName} (${bucket.withSlash()}${baseDir.withSlash()})"
    }

    override fun doRefreshConnection() {
        gcs = connectionOptions.service
    }

    // No separator is added to path, so paths are expected to be relative. Example: baseDir "logs"
    // and path "a/b.txt" give "logs/a/b.txt".
    fun getAbsolute(path: String): String {
        return baseDir.withSlash() + path
    }

    // Paths ending in '/' create nothing here, and an existing object is left as it is whatever
    // overwrite says. For a directory path the returned GCSFileInfo does no blob lookup.
    override fun doCreate(path: String, overwrite: Boolean): GCSFileInfo {
        if (!path.endsWith('/') && gcs[bucket, getAbsolute(path)] == null)
            gcs.create(path.asBlobInfo)
        return GCSFileInfo(path)
    }

    override fun doGetHomeUri(): String {
        return "gs://${bucket}/${baseDir.withSlash()}"
    }

    // The filter removes any entry whose name is no longer than the prefix itself. Example: path
    // "dir/" under baseDir "logs" drops the marker "logs/dir/" but keeps "logs/dir/a.txt". The
    // result is null when the listing is null.
    override fun doListStatus(path: String): List<GCSFileInfo>? {
        val files = listFilesWithPrefix(path, plainList = true)
        return files?.iterateAll()?.asSequence()
                ?.filter { it.name.length > getAbsolute(path).length }
                ?.map { GCSFileInfo(it) }
                ?.toList()
    }

    override fun doGetFileStatus(path: String): FileInfoBase? {
        // An empty path is the bucket root, which has no object behind it. Other paths are looked
        // up by exact object name, so a directory is found only if its "name/" marker object
        // exists.
        return when {
            path == "" -> GCSRootFileInfo()
            gcs[bucket, getAbsolute(path)] == null -> null
            else -> GCSFileInfo(path)
        }
    }

    override fun doMkdir(path: String): Boolean {
        // Creates an empty marker object whose name ends in '/', and always reports success.
        gcs.create(path.withSlash().asBlobInfo)
        return true
    }

    // Cloud Storage object naming restrictions
    override fun isValidPath(path: String): Boolean {
        // Every check runs on the absolute name, and Kotlin's toByteArray encodes it as UTF-8, so
        // the 1024 limit counts bytes rather than characters.
        return getAbsolute(path) != "." && getAbsolute(path) != ".." && !getAbsolute(path).startsWith(".well-known/acme-challenge") &&
                getAbsolute(path).toByteArray().size <= 1024 &&
                    !getAbsolute(path).contains("[\\r\\n]".toRegex())
    }

    fun asAbolutePath(path: String): String {
        return getAbsolute(path)
    }

    // absolutePath skips the baseDir prefix. Without plainList the listing is recursive and covers
    // every object under the prefix. iterateAll on the returned page still follows later pages.
    fun listFilesWithPrefix(path: String, plainList: Boolean = false, absolutePath: Boolean = false): Page<Blob>? {
        val options = mutableListOf<Storage.BlobListOption>()
        options += Storage.BlobListOption.prefix(if (absolutePath) path else getAbsolute(path))
        options += Storage.BlobListOption.pageSize(Int.MAX_VALUE.toLong())
        if (plainList)
            options += Storage.BlobListOption.currentDirectory()
        return gcs.list(bucket, *options.toTypedArray())
    }

    // Builds a BlobInfo for the absolute name in this bucket; it is used by the create calls.
    private val String.asBlobInfo: BlobInfo
        get() = BlobInfo.newBuilder(bucket, getAbsolute(this)).build()

    // Stands for the bucket root. Because no object backs it, every mutating operation except
    // touch throws.
    inner class GCSRootFileInfo : FileInfoBase() {
        override val path = ""
        override val name: String = ""
        override val length: Long = 0
        override val modificationTime: Long = 0
        override val permission: FilePermission? = null
        override val driver: Driver = this@GCSDriver

        override val isDirectory = true
        override fun isFile() = false
        override fun doRenameAsync(newPath: String, overwrite: Boolean) = throw IllegalStateException("Can't rename root")
        override fun doDeleteAsync() = throw IllegalStateException("Can't delete root")
        override fun doGetReadStream(offset: Long) = throw IllegalStateException("Can't download root")
        override fun doGetWriteStream(overwrite: Boolean) = throw IllegalStateException("Can't write root")
        override fun doTouch() {
        }

        override fun externalPath() = "gs://"
    }

    inner class GCSFileInfo : FileInfoBase {
        override var path: String

        override val name: String
        override val length: Long
        override val modificationTime: Long
        override val permission: FilePermission? = null
        override val driver: Driver = this@GCSDriver
        val directory: Boolean
        val absolutePath: String

        /**
         * Example names: "a/b/" yields "b" and "a/b.txt" yields "b.txt". For files, getBlob is
         * called twice (one remote lookup each), and the !! throws if the object does not exist.
         */
        constructor(path: String, directory: Boolean = path.endsWith('/')) {
            this.path = path
            this.directory = directory
            name = if (directory) this.path.substringBeforeLast('/').substringAfterLast('/') else this.path.substringAfterLast('/')
            length = if (directory) 0 else getBlob()!!.size
            modificationTime = if (directory) 0 else getBlob()!!.updateTime
            absolutePath = getAbsolute(this.path)
        }

        /**
         * Strips the baseDir prefix so the path is relative again. Prefix entries returned by a
         * currentDirectory listing report isDirectory as true.
         */
        constructor(blob: Blob) :
                this(blob.name.removePrefix(baseDir.withSlash()), blob.isDirectory) {
        }

        fun getBlob(): Blob? = gcs[bucket, getAbsolute(path)]

        override fun doRenameAsync(newPath: String, overwrite: Boolean): RemoteFsTask {
            return object : RemoteFsRenameTask(this@GCSDriver, getAbsolute(path), newPath) {
                override fun run(indicator: ProgressIndicator) {
                    indicator.isIndeterminate = false
                    indicator.fraction = 0.0
                    val origBlob = getBlob()
                    // A file that still exists is moved with one copy. Otherwise every object
                    // under the path prefix is moved on its own, each adding 1/n to the progress.
                    if (origBlob != null && isFile()) {
                        indicator.text2 = "Renaming "+getAbsolute(this@GCSFileInfo.path)
                        copyAndDelete(origBlob,getAbsolute(newPath))
                    }
                    else {
                        val files = listFilesWithPrefix(this@GCSFileInfo.path)?.iterateAll()?.toList()
                        files?.forEach { file ->
                            indicator.text2 = "Renaming " + file.name
                            // Literal, case-sensitive replacement of the first match. Example:
                            // baseDir "logs", path "old/", newPath "new" turn "logs/old/a.txt"
                            // into "logs/new/a.txt".
                            copyAndDelete(file, file.name.replaceFirst(getAbsolute(this@GCSFileInfo.path), getAbsolute(newPath).withSlash(), false))
                            indicator.fraction = indicator.fraction + (1.0 / files.size)
                        }
                    }
                    indicator.fraction = 1.0
                }
            }
        }

        /**
         * GCS has no rename. Reading copyWriter.result blocks until the copy is complete, so the
         * original is deleted only after its copy exists.
         */
        private fun copyAndDelete(origBlob: Blob, newPath: String) {
            val copyWriter = origBlob.copyTo(BlobId.of(bucket, newPath))
            copyWriter.result
            origBlob.delete()
        }

        inner class GCSDeleteTask : RemoteFsDeleteTask(this@GCSDriver, path) {
            override fun run(indicator: ProgressIndicator) {
                if (!this@GCSFileInfo.path.endsWith('/')) {
                    gcs.delete(bucket, getAbsolute(this@GCSFileInfo.path))
                } else {
                    // Sorted by slash count, descending, so deeper objects go first and the
                    // directory marker goes last. A cancellation is checked before each deletion,
                    // and any objects not yet reached are left in place.
                    val files = listFilesWithPrefix(this@GCSFileInfo.path)?.iterateAll()?.toList()?.sortedByDescending { f -> f.name.count { c -> c == '/' } }
                    indicator.fraction = 0.0
                    files?.forEach { file ->
                        if (indicator.isCanceled)
                            return
                        indicator.text2 = "Deleting " + file.name
                        file.delete()
                        indicator.fraction = indicator.fraction + (1.0 / files.size)
                    }
                    indicator.fraction = 1.0
                }
            }
        }

        override fun doDeleteAsync(): GCSDeleteTask {
            return GCSDeleteTask()
        }

        override fun doGetReadStream(offset: Long): InputStream? {
            // The reader is positioned at offset before it is wrapped, so the stream starts there.
            // It throws if the object has disappeared.
            val reader = gcs.reader(getBlob()!!.blobId)
            reader.seek(offset)
            return Channels.newInputStream(reader)
        }

        override fun doGetWriteStream(overwrite: Boolean): OutputStream? {
            return Channels.newOutputStream(gcs.writer(getBlob()))
        }

        override fun doTouch() {
            // Creates an object with no content under the absolute name.
            gcs.create(path.asBlobInfo)
        }

        override val isDirectory: Boolean get() {
            return directory
        }

        override fun isFile(): Boolean {
            return !isDirectory
        }

        override fun externalPath(): String {
            return "$bucket/${getAbsolute(path)}"
        }
    }
}
