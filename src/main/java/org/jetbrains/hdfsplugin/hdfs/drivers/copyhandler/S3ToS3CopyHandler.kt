/*
 * Builds copies between S3 locations. It matches an S3FileInfo source and an S3Driver target, then
 * creates an S3CopyTask with the value supplied by the source driver's withTransferManager.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3CopyTask
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver

class S3ToS3CopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    return fromInfo is S3Driver.S3FileInfo && toDriver is S3Driver
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo, toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {
    // The smart cast types fromInfo.driver as S3Driver, so withTransferManager can be called on
    // it.
    fromInfo as S3Driver.S3FileInfo


    // The source driver supplies the transfer object even when toDriver is a different S3Driver
    // instance.
    return fromInfo.driver.withTransferManager {
      S3CopyTask(it, fromInfo, toDriver as S3Driver, toPath, overwrite)
    }

  }

}
