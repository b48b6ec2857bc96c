/*
 * Exposes one S3 bucket, optionally narrowed to a key prefix (baseDir), as a remote file system
 * for the plugin's driver framework. doRefreshConnection builds the AmazonS3 client and a
 * TransferManager on top of it, and every other operation goes through withS3 or
 * withTransferManager, which fail with DriverConnectionBrokenException until that has run.
 * Relative paths become object keys through getFullPath. Listing uses "/" as a delimiter, so
 * common prefixes appear as folders and keys as files. Writes go through S3OutputStream, which
 * buffers bytes in memory or in a temp file and uploads them in one blocking transfer when closed.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.s3

import com.amazonaws.client.builder.AwsClientBuilder
import com.amazonaws.auth.AWSStaticCredentialsProvider
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.internal.BucketNameUtils
import com.amazonaws.services.s3.model.CopyObjectRequest
import com.amazonaws.services.s3.model.GetObjectRequest
import com.amazonaws.services.s3.model.HeadBucketRequest
import com.amazonaws.services.s3.model.ListObjectsRequest
import com.amazonaws.services.s3.model.ObjectListing
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.S3ObjectSummary
import com.amazonaws.services.s3.transfer.TransferManager
import com.amazonaws.services.s3.transfer.TransferManagerBuilder
import com.intellij.credentialStore.CredentialAttributes
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.util.Alarm
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.bigdatatools.rfs.driver.DriverBase
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionBrokenException
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.DriverErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.DummyFileInfo
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.FileInfoBase
import com.jetbrains.bigdatatools.rfs.driver.FilePermission
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.local.LocalFileInfo
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import org.jetbrains.hdfsplugin.icons.Icons
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue
import java.time.Instant
import java.util.Date
import javax.swing.Icon

/**
 * Delegates to RfsUtil so that keys here use the same slash handling as the rest of the framework.
 */
private fun String.withSlash() = RfsUtil.withSlash(this)

class S3Driver(private val keyAuthenticationAttributes: CredentialAttributes?,
               private val region: String,
               private val customEndpoint: String?,
               val bucketName: String,
               private val baseDir: String,
               private val outerName: String,
               private val id: String,
               errorHandler: DriverErrorHandler) : DriverBase(errorHandler) {

  // getFullPath relies on this: with baseDir empty or slash-terminated, plain concatenation yields
  // a valid key.
  init {
    require(baseDir.isEmpty() || baseDir.endsWith("/"))
  }

  override val driverType: String = driverTypeId

  // Holds 30 000, the product 30 * 1000.
  override val timeout: Long = 30 * 1000

  // Every path is accepted, since any string can be an object key.
  override fun isValidPath(path: String): Boolean {
    return true
  }

  fun getUploadTask(localInfo: LocalFileInfo, toPath: String, overwrite: Boolean): S3UploadTask = withTransferManager {
    S3UploadTask(it, localInfo, this, toPath, overwrite)
  }

  // shutdownNow(true) also shuts down the old transfer manager's S3 client. Nulling s3 first makes
  // withS3 reject calls while the new client is built. The client uses the stored key pair when
  // one is found, otherwise no explicit credentials.
  override fun doRefreshConnection() {
    transferManager?.shutdownNow(true)
    s3 = null
    s3 = fromAccessCredentials() ?: fromCredentialsProvidersChain()
    transferManager =  TransferManagerBuilder.standard().withS3Client(s3).build()
  }

  // Reports FAILED unless a client exists and has a region; only then is the base class check run.
  override fun doIsAvailable(): DriverConnectionStatus = if (s3 != null && s3?.region != null) super.doIsAvailable() else DriverConnectionStatus.FAILED

  override val externalId: String get() {
    return id
  }

  // Worked example: baseDir "data/" and path "a/b.txt" give "data/a/b.txt". Path "./" maps to "",
  // so the home key is "data/". With an empty baseDir the path is used unchanged.
  fun getFullPath(path: String) = baseDir + (if (!baseDir.endsWith("/")) if (baseDir.isEmpty()) "" else "/" else "") + if ( path == "./") "" else path

  // Example: an empty outerName, bucket "logs" and baseDir "x/" give "S3 (logs/x/)".
  override val presentableName: String get() {
    val name = if (outerName.isEmpty()) "S3" else outerName
    return "$name ($bucketName/$baseDir)"
  }

  // Tries the home key as an object or prefix first. Otherwise it lists the root and builds a
  // folder entry, marked synthetic when the listing is empty.
  override fun doGetHomeInfo(): FileInfo? {
    return doGetFileStatus("") ?: doListStatus("")?.let {
      return fileInfoForFolder(getFullPath("./").withSlash(), bucketName, isSynthetic = it.isEmpty())
    }
  }

  // The "/" delimiter makes S3 fold deeper keys into commonPrefixes, so only one directory level
  // is returned per call.
  private fun requestObjects(path: String, s3: AmazonS3): ObjectListing {
    val fullPath = getFullPath(path)
    val request = ListObjectsRequest()
      .withBucketName(bucketName)
      .withDelimiter("/")
    val listing = s3.listObjects(request.withPrefix(fullPath))
    return listing
  }

  // Every direct S3 call goes through here, so none can run before doRefreshConnection has built a
  // client.
  private fun <T> withS3(f: (AmazonS3) -> T): T = f(s3 ?: throw DriverConnectionBrokenException(this))

  private var s3: AmazonS3? = null

  private var transferManager:  TransferManager? = null

  // Requires both the manager and the client, because the manager wraps that client.
  fun <T> withTransferManager(f: (TransferManager) -> T): T {
    val manager = transferManager
    if (manager != null && s3 != null) {
      return f(manager)
    }
    throw DriverConnectionBrokenException(this)
  }

  // Worked example: "./a/./b" becomes "./a/b" after the loop, then "a/b" once the leading "./" is
  // removed.
  override fun toCanonicalPath(path: String): String {
    var res = path
    while (res.contains("/./")){
      res = res.replace("/./", "/")
    }
    return res.removePrefix("./")
  }

  // S3 can hold a key "a" and a prefix "a/" at the same time.
  override fun allowSameNamedFilesAndDirectories(): Boolean = true

  // Phantom references to the write streams handed out by doGetWriteStream; the alarm request in
  // the later init block drains this queue.
  internal val refQueue = ReferenceQueue<S3OutputStream>()
  internal val myRefs = ContainerUtil.createConcurrentList<PhantomReference<S3OutputStream>>()
  private val alarm = Alarm(ApplicationManager.getApplication())
  // Follows truncated results page by page, appending each page into the first listing's lists.
  // The folder's own marker key and keys ending in "./" are dropped. Common prefixes become folder
  // entries.
  override fun doListStatus(path: String): List<FileInfo>? {
    return withS3 { s3 ->
      val listing = requestObjects(if (path.isEmpty()) path else path.withSlash(), s3)

      val objects = listing.objectSummaries
      val comonprefixes = listing.commonPrefixes

      if (listing.isTruncated) {
        var response: ObjectListing = s3.listNextBatchOfObjects(listing)
        while (true) {
          objects.addAll(response.objectSummaries)
          comonprefixes.addAll(response.commonPrefixes)
          if (!response.isTruncated)
            break
          response = s3.listNextBatchOfObjects(response)
        }
      }
      val files = objects.filter { it.key != getFullPath(path.withSlash()) && !it.key.endsWith("./") }.map { S3FileInfo(it) }
      val dirs = comonprefixes.filterNot { it.endsWith("/./") }.mapNotNull { fileInfoForFolder(it, bucketName, false) }
      return@withS3 files + dirs
    }
  }

  // Prefers an exact object key, then an exact common prefix (a folder). A path ending in "/" with
  // neither becomes a synthetic folder; anything else returns null.
  override fun doGetFileStatus(path: String): FileInfo? {
    return withS3 { s3 ->
      val listing = requestObjects(path, s3)
      listing.objectSummaries?.firstOrNull { it.key == getFullPath(path) }?.let { S3FileInfo(it) }
        ?: listing.commonPrefixes?.firstOrNull { it == getFullPath(path) }?.let { fileInfoForFolder(it, bucketName, false) }
        ?: if (path.endsWith("/")) fileInfoForFolder(getFullPath(path), bucketName, isSynthetic = true) else null
    }
  }

  // A zero-length object whose key ends in a slash stands for the folder.
  override fun doMkdir(path: String): Boolean {
    return withS3 { s3 ->
      s3.putObject(bucketName, getFullPath(path).withSlash(), "")
      true
    }
  }


  // Without overwrite nothing is created. The name is the last key segment, so "data/a/f.txt"
  // gives "f.txt"; a key with no slash is used whole.
  override fun doCreate(path: String, overwrite: Boolean): FileInfo? {
    if (!overwrite) return null
    val key = getFullPath(path)
    return withTransferManager { myTransferManager ->
      DummyFileInfo(key.substringAfterLast('/', key),
                              path,
                              "$bucketName/$key",
                              this) { S3OutputStream(path, myTransferManager) } }
  }


  private fun fileInfoForFolder( key: String, bucketName: String, isSynthetic: Boolean): FileInfo {
    return S3FileInfo(key, bucketName, 0, 0, true, isSynthetic)
  }

  override fun doGetHomeUri(): String {
    return "s3://$bucketName/${getFullPath("./")}"
  }

  override val icon: Icon = driverIcon


  companion object {
    val driverIcon = Icons.S3_ICON
    val driverTypeId = "s3"
  }

  // Wraps an object summary, or a prefix treated as a folder. length and modificationTime are 0
  // for folders built by fileInfoForFolder.
  inner class S3FileInfo(val key: String,
                         val bucketName: String,
                         override val length: Long,
                         override val modificationTime: Long,
                         val directory: Boolean,
                         val synthetic: Boolean) : FileInfoBase() {

    /**
     * A key ending in "/" is treated as a directory marker.
     */
    constructor(summary: S3ObjectSummary)  : this (summary.key, summary.bucketName, summary.size, summary.lastModified.time, summary.key.endsWith("/"), false)

    override val permission: FilePermission? = null

    override val driver: S3Driver = this@S3Driver

    /**
     * Turns the key back into a driver-relative path, the inverse of getFullPath.
     */
    override val path: String = key.removePrefix(baseDir)

    /**
     * Example: "data/a/dir/" gives "dir", and "data/f.txt" gives "f.txt".
     */
    override val name: String = key.removeSuffix("/").let {
      it.substringAfterLast('/', it) }

    /**
     * Copy, rename and delete only create task objects, and only while the connection is up.
     */
    override fun doCopyAsyncInternal(toPath: String, overwrite: Boolean): RemoteFsTask? = withTransferManager {
      S3CopyTask(it, this, driver, toPath, overwrite)
    }

    override fun doRenameAsync(newPath: String, overwrite: Boolean): RemoteFsTask {
      return withTransferManager {
        S3RenameTask(it, this, newPath, overwrite)
      }
    }

    override fun doDeleteAsync(): RemoteFsTask {
      return withS3 {
        S3DeleteTask(it, driver, path)
      }
    }

    /**
     * Requests bytes from offset to the end of the object; the caller owns the returned stream and
     * must close it.
     */
    override fun doGetReadStream(offset: Long): InputStream? = withS3 {
      val objectRequest = GetObjectRequest(bucketName, getFullPath(path)).withRange(offset)
      val obj = it.getObject(objectRequest)
      val reader = obj.objectContent
      reader
    }

    /**
     * Directories get no stream, and appending is refused. Each stream returned is registered in
     * myRefs against refQueue.
     */
    override fun doGetWriteStream(overwrite: Boolean): OutputStream? = withTransferManager {
      if (isDirectory)
        return@withTransferManager null
      if (overwrite)
        S3OutputStream(path, it).also { myRefs += PhantomReference(it, refQueue) }
      else
        throw UnsupportedOperationException("Append not supported for AWS S3 driver.")
    }

    /**
     * Directories always report modified, so their listings are never treated as current.
     */
    override fun doGetIsModified(): Boolean {
      return isDirectory || super.doGetIsModified()
    }

    /**
     * S3 objects cannot be changed in place, so the object is copied onto itself with replacement
     * metadata carrying the new time.
     */
    override fun doTouch() {
      withS3 {
        val key = getFullPath(path)
        val metadata: ObjectMetadata = it.getObjectMetadata(bucketName, key)
        metadata.lastModified = Date.from(Instant.now())
        val request: CopyObjectRequest = CopyObjectRequest(bucketName, key, bucketName, key).withNewObjectMetadata(metadata)
        it.copyObject(request)
      }
    }

    override fun isFile(): Boolean = !isDirectory

    override fun externalPath(): String = "$bucketName/$key"

    override val isDirectory: Boolean   = directory

    override val isSynthetic: Boolean   = synthetic
  }

  // Keeps data in memory until it would pass 1 MiB (1 shl 20 = 1 048 576 bytes), then moves it to
  // a temp file. Every method locks on lock.
  internal inner class S3OutputStream(
    private val filePath: String,
    private val transferManager: TransferManager) : OutputStream() {

    private val buffer = arrayListOf<Byte>()
    @Volatile private var outputStream: OutputStream? = null
    @Volatile private var tempFile: File? = null
    private val inMemortThreshold = 1 shl 20
    private val lock = Any()

    override fun write(b: Int) {
      synchronized(lock) {
        // With 1 048 575 bytes buffered, this single byte reaches the threshold and triggers the
        // move to the temp file.
        if (buffer.size + 1 >= inMemortThreshold) {
          ensureTempFile()
        }
        // Once a temp file exists, outputStream is non-null and all later writes go to the file,
        // not the buffer.
        outputStream?.write(b) ?: buffer.add(b.toByte())
      }
    }


    override fun write(b: ByteArray) {
      synchronized(lock) {
        if (buffer.size + b.size > inMemortThreshold) {
          ensureTempFile()
        }
        outputStream?.write(b) ?: buffer.addAll(b.toList())
      }
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
      synchronized(lock) {
        if (buffer.size + len > inMemortThreshold) {
          ensureTempFile()
        }
        // Only the bytes from off up to off + len are copied, whichever target gets them.
        outputStream?.write(b.copyOfRange(off, off + len)) ?: buffer.addAll(b.copyOfRange(off, off + len).toList())
      }
    }

    override fun flush() {
      synchronized(lock) {
        outputStream?.flush()
      }
    }

    override fun close() {
      flushToS3()
    }

    /**
     * Blocks until the upload finishes. The content length comes from the temp file if one exists,
     * otherwise from the buffer. The file stream is closed before the file is reopened for
     * reading.
     */
    fun flushToS3() {
      synchronized(lock) {
        val metadata = ObjectMetadata()
        metadata.contentLength = tempFile?.length() ?: buffer.size.toLong()

        outputStream?.close()
        transferManager.upload(bucketName, getFullPath(filePath), tempFile?.let {
          FileInputStream(it)
        } ?: ByteArrayInputStream(buffer.toByteArray()), metadata).waitForCompletion()
      }
    }

    /**
     * Writes the bytes buffered so far to the start of the file, so no data is lost. The temp file
     * is set to be deleted on JVM exit.
     */
    private fun ensureTempFile() {
        if (tempFile != null) return
        tempFile = FileUtilRt.createTempFile("s3OuputStream", System.currentTimeMillis().toString(), true)
        outputStream = tempFile?.let { FileOutputStream(it) }
        outputStream?.write(buffer.toByteArray())
    }
  }

  // Placed after the refQueue, myRefs and alarm declarations because Kotlin runs initializers in
  // textual order. The request drains queued references after 5000 and calls flushToS3 on any
  // referent still reachable.
  init {
    alarm.addRequest({
                       while (true) {
                         val ref = refQueue.poll() ?: break
                         myRefs.remove(ref)
                         (ref.get())?.flushToS3()
                       }
                     }, 5000)
  }

  // The access key is the stored user name and the secret key the stored password. Returns null if
  // there are no attributes, no stored entry or no password.
  private fun staticCredentialsProvider(): AWSStaticCredentialsProvider? {
    val credentials = keyAuthenticationAttributes?.let {
      PasswordSafe.getInstance().get(it)
    } ?: return null
    val accessKey = credentials.userName
    val secretKey = credentials.passwordAsString ?: return null

    return AWSStaticCredentialsProvider(BasicAWSCredentials(accessKey, secretKey))
  }

  // Uses a temporary default-region client with global bucket access to confirm the bucket exists
  // and read its region. The finally block shuts that client down on both return and error.
  private fun deriveRegion(credentialsProvider: AWSStaticCredentialsProvider?): String {
    val defaultClient = AmazonS3Client
      .builder()
      .withForceGlobalBucketAccessEnabled(true)
      .withRegion(Regions.DEFAULT_REGION)
      .let { if (credentialsProvider != null)  it.withCredentials(credentialsProvider) else it }
      .build()
    try {
    if (!defaultClient.doesBucketExistV2(bucketName)) {
      error("S3 bucket $bucketName does not exist.")
    }
    val bucketRegion = defaultClient.headBucket(HeadBucketRequest(bucketName)).bucketRegion
    return bucketRegion
    } finally {
      defaultClient.shutdown()
    }
  }

  // Rejects names that are not DNS-compatible, with a separate message for blank names. A custom
  // endpoint takes region as its signing region; otherwise the region is used directly unless it
  // is "auto-detect", which triggers deriveRegion. The bucket is checked again through the final
  // client.
  private fun buildClient(credentialsProvider: AWSStaticCredentialsProvider?): AmazonS3 {
    if (!BucketNameUtils.isDNSBucketName(bucketName)) {
      error(if (bucketName.trim().isEmpty()) {
        "S3 bucket name should not be empty."
      }
            else {
              "S3 bucket name $bucketName is not allowed."
            })
    }
    val clientWithCustomEndpoint = AmazonS3Client
      .builder()
      .let {
        customEndpoint?.run {
          it.withEndpointConfiguration(AwsClientBuilder.EndpointConfiguration(customEndpoint, region))
        } ?: it.withRegion(if (region != "auto-detect") region else deriveRegion(credentialsProvider))
      }
      .withForceGlobalBucketAccessEnabled(true)
      .let { if (credentialsProvider != null)  it.withCredentials(credentialsProvider) else it }
      .build()

    if (!clientWithCustomEndpoint.doesBucketExistV2(bucketName)) {
      error("S3 bucket $bucketName does not exist.")
    }
    return clientWithCustomEndpoint
  }

  private fun fromAccessCredentials():  AmazonS3? = buildClient(staticCredentialsProvider())

  private fun fromCredentialsProvidersChain():  AmazonS3? = buildClient(null)
}
