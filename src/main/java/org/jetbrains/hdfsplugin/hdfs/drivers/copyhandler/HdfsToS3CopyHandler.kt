/*
 * Routes copies from any HadoopFsDriver source to an S3Driver target. It adds no Hadoop-specific
 * transfer: the work goes to a PassThroughCopyTask built from the same arguments.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.PassThroughCopyTask
import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver

class HdfsToS3CopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    return fromInfo.driver is HadoopFsDriver && toDriver is S3Driver
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo, toPath: String, toDriver: Driver, overwrite: Boolean): RemoteFsTask {
    // The overwrite flag is forwarded unchanged; canHandle accepts both true and false.
    return PassThroughCopyTask(fromInfo, toPath, toDriver, overwrite)
  }
}
