/*
 * Routes copies whose source is on the WebHDFS driver and whose destination is WebHDFS, S3, Hadoop
 * FS or the local driver to a generic pass-through copy task, built without asking for
 * confirmation.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.PassThroughCopyTask
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.WebHdfsDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver

class FromWebhdfsCopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    // Both the source driver and the destination driver must match; any other destination makes
    // this handler return false.
    return fromInfo.driver is WebHdfsDriver &&
           (toDriver is WebHdfsDriver || toDriver is S3Driver || toDriver is HadoopFsDriver || toDriver is LocalDriver)
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo,
                                                toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {
    // All arguments are passed to PassThroughCopyTask unchanged, so this handler adds no GCS- or
    // path-specific logic.
    return PassThroughCopyTask(fromInfo, toPath, toDriver, overwrite)
  }
}
