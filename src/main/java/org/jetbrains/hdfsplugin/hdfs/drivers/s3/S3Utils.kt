/*
 * Moves data into, out of and within S3, and walks S3 prefixes and local directory trees. The
 * walkers hand each object or file to a callback along with its path relative to the starting
 * point. Callers pass those paths to download, copy or upload, which join them onto a destination
 * base. Transfers run either as one TransferManager request or as a multipart upload on AmazonS3
 * with per-part retries. The multipart paths share two caller-owned AtomicReferences: they are
 * filled when a transfer starts and cleared only after it completes, and a transfer is refused
 * while uploadId is still set.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.s3

import com.amazonaws.event.ProgressEvent
import com.amazonaws.event.ProgressListener
import com.amazonaws.services.s3.AmazonS3
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest
import com.amazonaws.services.s3.model.CopyObjectRequest
import com.amazonaws.services.s3.model.CopyPartRequest
import com.amazonaws.services.s3.model.CopyPartResult
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult
import com.amazonaws.services.s3.model.ListObjectsRequest
import com.amazonaws.services.s3.model.ObjectListing
import com.amazonaws.services.s3.model.PartETag
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.services.s3.model.S3ObjectSummary
import com.amazonaws.services.s3.model.UploadPartRequest
import com.amazonaws.services.s3.model.UploadPartResult
import com.amazonaws.services.s3.transfer.Download
import com.amazonaws.services.s3.transfer.TransferManager
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.LOG
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.atomic.AtomicReference

object S3Utils {
    private fun initMultipartCopy(
        s3: AmazonS3,
        toBucketName: String,
        toKey: String
    ): InitiateMultipartUploadResult {
        // The returned result carries the upload id that every part request and the final
        // completion request must reference; both multipart copy and multipart upload start here.
        return s3.initiateMultipartUpload(InitiateMultipartUploadRequest(toBucketName, toKey))
    }

    /**
     * Counts total attempts per part, including the first, so a part is sent at most five times.
     */
    private const val multipartMaxAttempts = 5
    /**
     * Matches S3's limit on the number of parts in one multipart upload.
     */
    private val maxParts = 10000
    /**
     * 10 MiB, that is 10485760 bytes; every part except the last has at least this size.
     */
    private val minPartSize = 10 * 1024 * 1024L

    private fun multipartUpload(
        s3: AmazonS3,
        fromFile: File,
        toBucketName: String,
        toKey: String,
        uploadResult: InitiateMultipartUploadResult,
        progressIndicator: ProgressIndicator?,
    ) {
        val length = fromFile.length()
        // Part size is the larger of 10 MiB and length / 10000 rounded up, so the part count stays
        // within the S3 limit. A 1 MiB file gives one 1 MiB part; a 200 GiB file gives parts of about 20.5
        // MiB.
        val partSize = minPartSize.coerceAtLeast((length + maxParts - 1) / maxParts)
        // Tags are added in part-number order, and the completion request needs one tag for every
        // uploaded part.
        val eTags: MutableList<PartETag> = ArrayList()
        var position: Long = 0
        var partNumber = 1
        // The partNumber == 1 clause forces one pass for an empty file, which sends a single
        // zero-byte part. Completion needs at least one part. For length 0, currentPartSize is
        // min(partSize, 0) = 0, so position stays 0 and partNumber becomes 2, which ends the loop.
        while (position < length || partNumber == 1) {
            // Only the last part can be shorter. A 25 MiB file gives parts of 10, 10 and 5 MiB.
            val currentPartSize = partSize.coerceAtMost(length - position)

            var uploadPartRequest =
                UploadPartRequest()
                    .withFile(fromFile)
                    .withBucketName(toBucketName)
                    .withKey(toKey)
                    .withUploadId(uploadResult.uploadId)
                    .withFileOffset(position)
                    .withPartSize(currentPartSize)
                    .withPartNumber(partNumber)
            // The lambda reads the loop variable position, so the text shows the offset where the
            // current part starts, not the bytes sent within the part.
            if (progressIndicator != null)
                uploadPartRequest =
                    uploadPartRequest.withGeneralProgressListener { event ->
                        progressIndicator.text2 = "$toKey(${position}/${length})"
                    }

            // Each part is retried up to multipartMaxAttempts times before giving up.
            var copyPartResult: UploadPartResult? = null
            var tryAgain: Boolean
            var attemptNumber = 0
            // There is no delay between attempts. After the fifth failure the exception propagates
            // without aborting the multipart upload, so the callers' uploadId and targetKeyRef
            // keep their values.
            do {
                try {
                    attemptNumber++
                    copyPartResult = s3.uploadPart(uploadPartRequest)
                    tryAgain = false
                } catch (e: Exception) {
                    LOG.info(e)
                    if (attemptNumber >= multipartMaxAttempts) {
                        throw e
                    }
                    tryAgain = true
                }
            } while (tryAgain)
            // The result is non-null here because the retry loop only exits without throwing after
            // a successful call.
            eTags.add(copyPartResult!!.partETag)
            position += currentPartSize
            partNumber++
        }
        val completeRequest =
            CompleteMultipartUploadRequest(toBucketName, toKey, uploadResult.uploadId, eTags)
        // S3 assembles the destination object from the listed parts only when this call succeeds;
        // until then nothing is visible at toKey.
        s3.completeMultipartUpload(completeRequest)
    }

    private fun multipartCopy(
        s3: AmazonS3,
        fromBucketName: String,
        obj: S3ObjectSummary,
        toBucketName: String,
        toKey: String,
        uploadResult: InitiateMultipartUploadResult,
        progressIndicator: ProgressIndicator?,
    ) {
        // The size comes from the listing summary, so it reflects the object as it was when
        // listed.
        val length = obj.size
        val partSize = minPartSize.coerceAtLeast((length + maxParts - 1) / maxParts)
        val eTags: MutableList<PartETag> = ArrayList()
        var position: Long = 0
        var partNumber = 1
        // There is no first-pass clause here, so a zero-length source issues no copy parts; the
        // block after the loop handles that case.
        while (position < length) {
            val currentPartSize = partSize.coerceAtMost(length - position)

            var copyPartRequest =
                CopyPartRequest()
                    .withSourceBucketName(fromBucketName)
                    .withSourceKey(obj.key)
                    .withDestinationBucketName(toBucketName)
                    .withDestinationKey(toKey)
                    .withUploadId(uploadResult.uploadId)
                    .withPartNumber(partNumber)
                    .withFirstByte(position)
                    .withLastByte(position + currentPartSize - 1)
            // Byte ranges are inclusive: the first 10 MiB part covers bytes 0 to 10485759. The
            // progress text shows the part's start offset against the listed size.
            if (progressIndicator !=
                null
            )
                copyPartRequest =
                    copyPartRequest.withGeneralProgressListener { event ->
                        progressIndicator.text2 = "$toKey(${position}/${obj.size})"
                    }

            var copyPartResult: CopyPartResult? = null
            var tryAgain: Boolean
            var attemptNumber = 0
            do {
                try {
                    attemptNumber++
                    copyPartResult = s3.copyPart(copyPartRequest)
                    tryAgain = false
                } catch (e: Exception) {
                    LOG.info(e)
                    if (attemptNumber >= multipartMaxAttempts) {
                        throw e
                    }
                    tryAgain = true
                }
            } while (tryAgain)
            eTags.add(copyPartResult!!.partETag)
            position += currentPartSize
            partNumber++
        }
        // An empty source cannot be copied with a byte range, so one empty part is uploaded
        // instead and completion has a tag to finish with.
        if (length == 0L) {
            val emptyPartRequest =
                UploadPartRequest()
                    .withBucketName(toBucketName)
                    .withKey(toKey)
                    .withUploadId(uploadResult.uploadId)
                    .withPartNumber(1)
                    .withInputStream(ByteArrayInputStream(ByteArray(0)))
                    .withPartSize(0L)
            eTags.add(s3.uploadPart(emptyPartRequest).partETag)
        }
        val completeRequest =
            CompleteMultipartUploadRequest(toBucketName, toKey, uploadResult.uploadId, eTags)
        s3.completeMultipartUpload(completeRequest)
    }

    /**
     * With the "/" delimiter, each page lists only the objects directly under the prefix, and
     * deeper keys are collapsed into common prefixes. Every truncated page is followed, and its
     * entries are merged into the first listing, which is returned. The prefix match is plain
     * string matching, so "a/b" also matches "a/bc".
     */
    fun requestObjects(
        fullPath: String,
        bucketName: String,
        myS3: AmazonS3
    ): ObjectListing {
        val request = ListObjectsRequest().withBucketName(bucketName).withDelimiter("/")
        val first = myS3.listObjects(request.withPrefix(fullPath))
        var listing = first
        while (listing.isTruncated) {
            listing = myS3.listNextBatchOfObjects(listing)
            first.objectSummaries.addAll(listing.objectSummaries)
            first.commonPrefixes.addAll(listing.commonPrefixes)
        }
        return first
    }

    /**
     * The key itself is used as the listing prefix, and only an exact key match is returned. Keys
     * that merely start with it are ignored, and the result is null when there is no exact match.
     */
    fun getObject(bucketName: String, myS3: AmazonS3, key: String): S3ObjectSummary? {
        val objectListing = requestObjects(key, bucketName, myS3)
        return objectListing.objectSummaries?.firstOrNull { it.key == key }
    }

    /**
     * Calls f for every object directly under fullPath, then recurses into each common prefix.
     * prefix grows with the part of each key beyond fullPath, so the callback receives paths
     * relative to the first call. For example, with fullPath "data/", key "data/x.csv" contributes
     * "x.csv". An object whose key equals fullPath gets the current prefix unchanged. Cancellation
     * is checked before listing and before each object.
     */
    fun doRecursively(
        fullPath: String,
        bucketName: String,
        myS3: AmazonS3,
        f: (obj: S3ObjectSummary, prefix: String) -> Unit,
        isCancelled: () -> Boolean = { false },
        onCancel: () -> Unit = {},
        prefix: String = ""
    ) {
        if (!isCancelled())
            requestObjects(fullPath, bucketName, myS3).let { response ->
                response.objectSummaries?.forEach { objectSummary ->
                    if (!isCancelled())
                        f.invoke(
                            objectSummary,
                            if (fullPath == objectSummary.key) prefix else
                                RfsUtil.withSlash(prefix) + objectSummary.key.removePrefix(fullPath))
                }
                response.commonPrefixes?.forEach { objPrefix ->
                    val add = objPrefix.removePrefix(fullPath)
                    doRecursively(
                        RfsUtil.withSlash(fullPath) + add,
                        bucketName,
                        myS3,
                        f,
                        isCancelled,
                        onCancel,
                        RfsUtil.withSlash(prefix) + add
                    )
                }
            }
        // Every nesting level checks this after its own work, so onCancel can run several times
        // for one cancellation and must tolerate repeats.
        if (isCancelled()) onCancel()

    }

    /**
     * Unlike the S3 walk, the starting file or directory's own name becomes the first path
     * segment. listFiles returns null for unreadable or missing entries, and those are skipped
     * without error.
     */
    fun doRecursivelyLocal(
        currentFile: File,
        f: (file: File, key: String) -> Unit,
        isCancelled: () -> Boolean,
        onCancel: () -> Unit,
        prefix: String = ""
    ) {
        // Checked on entry to every file and directory, so after cancellation each later entry
        // still visited calls onCancel again.
        if (isCancelled()) {
            onCancel(); return
        }
        val newPrefix = RfsUtil.withSlash(prefix) + currentFile.name
        when {
            currentFile.isFile -> {
                f.invoke(currentFile, newPrefix)
            }
            else -> {
                currentFile.listFiles()?.forEach {
                    doRecursivelyLocal(it, f, isCancelled, onCancel, newPrefix)
                }
            }
        }
    }

    /**
     * The S3 object at obj.key is written to toBasePath joined with prefix, resolved through the
     * LocalDriver. The returned Download is still running, so the caller must wait on it.
     */
    fun download(
        transferManager: TransferManager, obj: S3ObjectSummary, prefix: String,
        toDriver: LocalDriver, toBasePath: String, fromKeyBase: String, progressIndicator: ProgressIndicator?,
    ): Download {
        val relativeLocalFilePath = RfsUtil.withSlash(toBasePath) + prefix
        val absoluteLocalFilePath = toDriver.getAbsolutePath(relativeLocalFilePath)
        val localFile = File(absoluteLocalFilePath)
        // Parent directories are created first so the transfer can open the target file.
        localFile.parentFile?.mkdirs()
        var totalBytesTransfered = 0L
        return transferManager.download(obj.bucketName, obj.key, localFile).apply {
            progressIndicator?.let { indicator ->
                addProgressListener(object : ProgressListener {
                    override fun progressChanged(progressEvent: ProgressEvent?) {
                        // Events report increments, so the bytes are summed to show a running
                        // total against the listed size.
                        totalBytesTransfered += progressEvent?.bytesTransferred ?: 0L
                        indicator.text2 = "${obj.key}($totalBytesTransfered/${obj.size})"
                    }
                })
            }
        }
    }

    fun copy(myS3: AmazonS3, obj: S3ObjectSummary, prefix: String, toDriver: S3Driver, toBasePath: String,
             uploadId: AtomicReference<InitiateMultipartUploadResult?>, targetKeyRef: AtomicReference<String?>,
             copiedKeys: MutableList<String>? = null, progressIndicator: ProgressIndicator? = null) {

        val fullPath = (RfsUtil.withSlash(toDriver.homeUri.removePrefix("s3://")) +
                (if (prefix.isNotEmpty()) RfsUtil.withSlash(toBasePath) + prefix else (toBasePath)))

        val bucketName = obj.bucketName
        val toBucketName = fullPath.substringBefore('/')
        val toKey = fullPath.removePrefix(toBucketName + '/')
        // uploadId works as a single slot: a new multipart upload is started only when the slot is
        // empty, and an occupied slot makes this throw.
        if (uploadId.get() != null || !uploadId.compareAndSet(null, initMultipartCopy(myS3, toBucketName, toKey))) {
            throw IllegalStateException(
                "A multipart copy with id ${uploadId.get()} is already in progress.")
        }
        // targetKeyRef exposes the destination key only while the copy runs. If multipartCopy
        // throws, both references stay set.
        targetKeyRef.set(toKey)
        val uploadResult = uploadId.get() ?: throw IllegalStateException("Multipart copy has not been initialized.")
        multipartCopy(myS3, bucketName, obj, toBucketName, toKey, uploadResult, progressIndicator)
        targetKeyRef.set(null)
        // A destination key is recorded only after completion, so the list never names an
        // unfinished copy.
        copiedKeys?.add(toKey)
        uploadId.set(null)
    }

    /**
     * Pairs a source key with its copy's destination key. removedOriginal is mutable and starts
     * false when the record is created here.
     */
    data class S3CopyRecord(val srcKey: String,
                            val dstKey: String,
                            var removedOriginal: Boolean)

    /**
     * Single-request copy through TransferManager, using its own S3 client as the source client.
     * It blocks until the copy result arrives and records the pair only afterwards. Failures
     * propagate before anything is recorded.
     */
    fun copy(
        transferManager: TransferManager, obj: S3ObjectSummary, prefix: String, toDriver: S3Driver, toBasePath: String,
        copiedKeys: MutableList<S3CopyRecord>? = null, progressIndicator: ProgressIndicator?,
    ) {
        val fullPath = (RfsUtil.withSlash(toDriver.homeUri.removePrefix("s3://")) +
                (if (prefix.isNotEmpty()) RfsUtil.withSlash(toBasePath) + prefix else (toBasePath)))

        val toBucketName = fullPath.substringBefore('/')
        val toKey = fullPath.removePrefix(toBucketName + '/')

        val copyRequest = CopyObjectRequest(obj.bucketName, obj.key, toBucketName, toKey)
        val copyTransfer = transferManager.copy(copyRequest, transferManager.amazonS3Client, null)

        var totalBytesTransfered = 0L

        if (progressIndicator != null) {
            // The key alone is shown before the first progress event, and then the running byte
            // count is added.
            progressIndicator.text2 = obj.key

            copyTransfer.addProgressListener(object : ProgressListener {
                override fun progressChanged(progressEvent: ProgressEvent?) {
                    totalBytesTransfered += progressEvent?.bytesTransferred ?: 0L
                    progressIndicator.text2 = "${obj.key}($totalBytesTransfered/${obj.size})"
                }
            })
        }

        copyTransfer.waitForCopyResult()
        copiedKeys?.add(S3CopyRecord(obj.key, toKey, false))
    }

    /**
     * Uploads one local file as a single PutObject through TransferManager, to the same bucket and
     * key derivation as the copies, and blocks until completion.
     */
    fun upload(
        transferManager: TransferManager, file: File, prefix: String, toDriver: Driver, toBasePath: String,
        progressIndicator: ProgressIndicator?,
    ) {
        val fullPath = (RfsUtil.withSlash(toDriver.homeUri.removePrefix("s3://")) +
                (if (prefix.isNotEmpty()) RfsUtil.withSlash(toBasePath) + prefix else (toBasePath)))

        val toBucketName = fullPath.substringBefore('/')
        val toKey = fullPath.removePrefix(toBucketName + '/')

        val putRequest = PutObjectRequest(toBucketName, toKey, file)

        var totalBytesTransfered = 0L
        // The length is read once before the upload starts, and the progress text compares bytes
        // sent against it.
        val length = file.length()

        if (progressIndicator != null) {
            putRequest.generalProgressListener = object : ProgressListener {
                override fun progressChanged(progressEvent: ProgressEvent?) {
                    totalBytesTransfered += progressEvent?.bytesTransferred ?: 0L
                    progressIndicator.text2 = "$toKey(${totalBytesTransfered}/${length})"
                }
            }
        }

        transferManager.upload(putRequest).waitForCompletion()
    }

    /**
     * Multipart counterpart of the single-request upload. It uses the same uploadId and
     * targetKeyRef protocol as the multipart copy, and both references are cleared only after the
     * upload completes.
     */
    fun upload(
        myS3: AmazonS3, file: File, prefix: String, toDriver: Driver, toBasePath: String,
        uploadId: AtomicReference<InitiateMultipartUploadResult?>, targetKeyRef: AtomicReference<String?>,
        progressIndicator: ProgressIndicator?,
    ) {
        val fullPath = (RfsUtil.withSlash(toDriver.homeUri.removePrefix("s3://")) +
                (if (prefix.isNotEmpty()) RfsUtil.withSlash(toBasePath) + prefix else (toBasePath)))

        val toBucketName = fullPath.substringBefore('/')
        val toKey = fullPath.removePrefix(toBucketName + '/')
        if (uploadId.get() != null || !uploadId.compareAndSet(null, initMultipartCopy(myS3, toBucketName, toKey))) {
            throw IllegalStateException(
                "A multipart upload with id ${uploadId.get()} is already in progress.")
        }
        targetKeyRef.set(toKey)
        // The !! relies on the guard above: a failed compare-and-set throws, so uploadId holds the
        // result just set here.
        multipartUpload(myS3, file, toBucketName, toKey, uploadId.get()!!, progressIndicator)
        targetKeyRef.set(null)
        uploadId.set(null)
    }
}
