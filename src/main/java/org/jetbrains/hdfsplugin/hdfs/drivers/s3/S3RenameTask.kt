/*
 * Renames an S3 object or directory by copying each object to the new key and then deleting the
 * source. `run` first rejects an existing target unless `overwrite` is set or the target is an
 * empty directory. It then copies through `S3Utils.copy`, which adds a copy record to
 * `alreadyCopied`, and finally deletes the originals. `onCancel` walks the same records and
 * removes destination copies whose source was not yet cleared.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.s3

import com.amazonaws.services.s3.model.S3ObjectSummary
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsRenameTask
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import com.amazonaws.services.s3.transfer.TransferManager
import java.util.concurrent.CopyOnWriteArrayList

class S3RenameTask(private val transferManager: TransferManager,
                   private val fromInfo: S3Driver.S3FileInfo,
                   private val newPath: String,
                   private val overwrite: Boolean) : RemoteFsRenameTask(fromInfo.driver, fromInfo.path, newPath) {

  /**
   * Filled by `S3Utils.copy` during `run` and read by both the delete pass and `onCancel`; the
   * copy-on-write list iterates over a snapshot while appends happen.
   */
  private val alreadyCopied = CopyOnWriteArrayList<S3Utils.S3CopyRecord>()
  private val s3 = transferManager.amazonS3Client
  private val bucketName: String = fromInfo.bucketName
  private val driver = fromInfo.driver
  override fun run(indicator: ProgressIndicator) {
    // A directory path gets a trailing slash so it acts as a key prefix, for example "a/b" becomes
    // "a/b/"; a file path is kept as is, which the assert checks.
    val slashAdjusted = if (fromInfo.isDirectory) RfsUtil.withSlash(newPath)
    else newPath
    assert(fromInfo.isDirectory || !slashAdjusted.endsWith("/"))

    val toFile = driver.getFileStatus(slashAdjusted)

    val fullNewPath = driver.getFullPath(slashAdjusted)
    val fullOldPath = driver.getFullPath(fromInfo.path)

    // An existing directory without any content does not block the rename
    val isDummyDirectory = toFile != null && toFile.isDirectory && run {
      val listing = S3Utils.requestObjects(fullNewPath, bucketName, s3)
      listing.commonPrefixes.isEmpty() && listing.objectSummaries.isEmpty()
    }

    // The rename fails only when the target exists, `overwrite` is off and the target is not an
    // empty directory.
    if (toFile != null && !overwrite && !isDummyDirectory)
      throw DriverException("File $driver/$newPath already exists.")

    if (fromInfo.isDirectory) {
      S3Utils.doRecursively(fullOldPath, bucketName, s3, { obj, prefix ->
        S3Utils.copy(transferManager, obj, prefix, driver, slashAdjusted, alreadyCopied, indicator)
      }, { indicator.isCanceled }, ::onCancel)
    }
    else {
      val obj: S3ObjectSummary = S3Utils.getObject(bucketName, s3, fromInfo.key) ?: throw DriverException("Target file is no longer present!")
      S3Utils.copy(transferManager, obj, "", driver, slashAdjusted, alreadyCopied, indicator)
    }

    alreadyCopied.forEach {
      if (indicator.isCanceled) {
        onCancel()
        return
      }
      // The flag is set before deleting, so a cancel during this pass leaves this record's
      // destination copy alone.
      it.removedOriginal = true
      // The source is removed only once the copied object is confirmed at the destination key.
      if (S3Utils.getObject(bucketName, s3, it.dstKey) != null) {
        indicator.text2 = "Clearing $bucketName/${it.srcKey}"
        s3.deleteObject(bucketName, it.srcKey)
      }
    }
  }

  override fun onCancel() {
    super.onCancel()
    alreadyCopied.forEach {
      // Only records whose source was not handled are rolled back, and only while the source still
      // exists, so the data is never left with neither copy.
      if (!it.removedOriginal) {
        it.removedOriginal = true
        if (S3Utils.getObject(bucketName, s3, it.srcKey) != null) {
          s3.deleteObject(bucketName, it.dstKey)
        }
      }
    }
  }
}
