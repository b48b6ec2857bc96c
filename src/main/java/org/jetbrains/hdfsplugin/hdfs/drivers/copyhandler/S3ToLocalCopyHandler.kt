/*
 * Builds downloads from S3 to the local disk. canHandle needs an S3FileInfo source and a
 * LocalDriver target, and the builder creates an S3DownloadTask inside the source driver's
 * withTransferManager, so the transfer object comes from the S3 side.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3DownloadTask
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver

class S3ToLocalCopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    return fromInfo is S3Driver.S3FileInfo && toDriver is LocalDriver
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo, toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {
    // The cast types fromInfo.driver as S3Driver; toDriver is cast inline below.
    fromInfo as S3Driver.S3FileInfo

    return fromInfo.driver.withTransferManager {
      S3DownloadTask(it, fromInfo, toDriver as LocalDriver, toPath, overwrite)
    }

  }

}
