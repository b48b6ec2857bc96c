/*
 * Routes copies from S3 to a Hadoop file system through the generic PassThroughCopyTask rather
 * than through an S3-specific transfer task.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.PassThroughCopyTask
import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver

class S3ToHdfsCopyHandler : InterDriverCopyHandlerBase() {
  /**
   * Unlike the S3-to-local and S3-to-S3 handlers, this one tests fromInfo.driver, so any FileInfo
   * whose driver is an S3Driver matches, not only S3FileInfo.
   */
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    return fromInfo.driver is S3Driver && toDriver is HadoopFsDriver
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo, toPath: String, toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {
    return PassThroughCopyTask(fromInfo, toPath, toDriver, overwrite)
  }

}
