/*
 * Accepts copies into a WebHdfsDriver target from S3, WebHDFS, Hadoop FS or local drivers, and
 * builds a generic pass-through task for each of them. Unlike the HDFS overwrite handler,
 * acceptance does not depend on the overwrite flag, which is only forwarded to the task.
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

class ToWebhdfsCopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    // Only the source and target driver types decide here; toPath and overwrite are ignored.
    return toDriver is WebHdfsDriver && ((fromInfo.driver is S3Driver)
                                         || (fromInfo.driver is WebHdfsDriver)
                                         || (fromInfo.driver is HadoopFsDriver)
                                         || (fromInfo.driver is LocalDriver))
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo,
                                                toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {
    // The overwrite flag is forwarded unchanged.
    return PassThroughCopyTask(fromInfo, toPath, toDriver, overwrite)
  }
}
