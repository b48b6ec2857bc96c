/*
 * Downloads an S3 object or key prefix to a local path, and refuses to replace an existing local
 * file unless overwrite is set. Each object under the source key is fetched through the
 * TransferManager in turn, and the indicator is checked for cancellation.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.s3

import com.amazonaws.services.s3.transfer.TransferManager
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver

class S3DownloadTask(private val transferManager: TransferManager,
                     private val fromInfo: S3Driver.S3FileInfo,
                     override val toDriver: LocalDriver,
                     override val toPath: String,
                     override val overwrite: Boolean) : RemoteFsCopyTask(fromInfo.driver, fromInfo.path, toDriver, toPath, overwrite) {

  private val s3 = transferManager.amazonS3Client
  private val driver = fromInfo.driver
  private val bucketName = fromInfo.bucketName

  override fun run(indicator: ProgressIndicator) {
    val fromObjectKey = driver.getFullPath(fromInfo.path)

    val toFile = toDriver.getFileStatus(toPath)

    // The existence check runs once on toPath, before any transfer starts.
    if (toFile != null && !overwrite) {
      throw DriverException("File ${toDriver}/$toPath already exists.")
    }

    S3Utils.doRecursively(fromObjectKey, bucketName, s3, { s3ObjectSummary, prefix ->
      if (s3ObjectSummary.size != 0L) {
        val download = S3Utils.download(transferManager, s3ObjectSummary, prefix, toDriver, toPath, fromInfo.key, indicator)
        // Waiting for each download before the next one keeps the transfers sequential.
        download.waitForCompletion()
      }
    }, { indicator.isCanceled }, ::onCancel)

  }

}
