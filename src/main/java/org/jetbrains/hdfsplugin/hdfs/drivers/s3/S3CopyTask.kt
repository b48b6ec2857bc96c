package org.jetbrains.hdfsplugin.hdfs.drivers.s3

import com.amazonaws.services.s3.transfer.TransferManager
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.util.RfsUtil

class S3CopyTask(private val transferManager: TransferManager,
                 private val fromInfo: S3Driver.S3FileInfo,
                 override val toDriver: S3Driver,
                 toPath: String,
                 overwrite: Boolean) : RemoteFsCopyTask(fromInfo.driver, fromInfo.path, toDriver, toPath, overwrite) {
  private val s3 = transferManager.amazonS3Client
  private val bucketName = fromInfo.bucketName
  private val driver = fromInfo.driver

  override fun run(indicator: ProgressIndicator) {
    // A directory source gets a trailing slash on the target path. That slashed path is used both
    // for the status lookup and as the destination for every copied object.
    val slashAdjustedToPath = if (fromInfo.isDirectory) {
      RfsUtil.withSlash(toPath)
    } else {
      toPath
    }
    val toFile = toDriver.getFileStatus(slashAdjustedToPath)
    // The key for the listing below is built from toPath with a trailing slash.
    val toObjectKey = toDriver.getFullPath(RfsUtil.withSlash(toPath))
    val fromObjectKey = driver.getFullPath(fromInfo.path)


    /*
     * An existing target directory with no common prefixes and no objects under its key
     * is a dummy directory; it may be overwritten even without the overwrite flag.
     */
    val isDummyDirectory = if (toFile?.isDirectory == true) {
      val toDirInfo = S3Utils.requestObjects(toObjectKey, toDriver.bucketName, s3)
      toDirInfo.commonPrefixes.isEmpty() && toDirInfo.objectSummaries.all { it.key == toObjectKey }
    } else {
      false
    }
    // An existing target is rejected unless overwrite is set or it is a directory with nothing
    // under its key.
    if (toFile != null && !overwrite && !isDummyDirectory) {
      throw DriverException("File $toDriver/$toPath already exists.")
    }

    // Each object found under the source key is copied. Cancellation is read from the indicator
    // and handled by onCancel.
    S3Utils.doRecursively(fromObjectKey, bucketName, s3, { s3ObjectSummary, prefix ->
      S3Utils.copy(transferManager, s3ObjectSummary, prefix, toDriver, slashAdjustedToPath, progressIndicator = indicator)
    }, { indicator.isCanceled }, ::onCancel)
  }
}
