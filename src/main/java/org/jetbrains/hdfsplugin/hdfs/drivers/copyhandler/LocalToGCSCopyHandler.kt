/*
 * Routes uploads from a local file to a GCSDriver target, handing the transfer to a
 * GCSFileUploadTask.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.driver.local.LocalFileInfo
import org.jetbrains.hdfsplugin.hdfs.drivers.gcs.GCSDriver

class LocalToGCSCopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean =
    fromInfo is LocalFileInfo && toDriver is GCSDriver

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo,
                                                toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {
    // These casts depend on canHandle's check, which tests fromInfo itself for LocalFileInfo
    // rather than its driver. Any other combination throws ClassCastException here.
    fromInfo as LocalFileInfo
    toDriver as GCSDriver
    return GCSFileUploadTask(fromInfo, toDriver, toPath, overwrite)
  }
}
