/*
 * Selects and builds uploads from the local disk to S3. canHandle matches a LocalFileInfo source
 * and an S3Driver target, and the builder creates an S3UploadTask inside the target driver's
 * withTransferManager block.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.driver.local.LocalFileInfo
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3UploadTask

class LocalToS3CopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    return fromInfo is LocalFileInfo && toDriver is S3Driver
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo, toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {
    // These bare casts smart-cast both parameters for the rest of the method, and they throw
    // ClassCastException for arguments that canHandle would reject.
    fromInfo as LocalFileInfo
    toDriver as S3Driver
    return toDriver.withTransferManager {
      S3UploadTask(it, fromInfo, toDriver, toPath, overwrite)
    }
  }

}
