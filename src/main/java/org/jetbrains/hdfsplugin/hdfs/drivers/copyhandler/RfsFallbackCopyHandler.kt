/*
 * Serves as a broad fallback for copies among the HDFS, WebHDFS, S3 and local drivers, built on
 * the host pass-through base class. It skips the base confirmation when the target Hadoop driver
 * runs on a local file system.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.HostPassThroughCopyHandler
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import org.apache.hadoop.fs.LocalFileSystem
import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.WebHdfsDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver

class RfsFallbackCopyHandler : HostPassThroughCopyHandler() {

  override fun confirmCopy(fromInfo: FileInfo,
                           toPath: String,
                           toDriver: Driver,
                           overwrite: Boolean): Boolean {

    // This is true only for a HadoopFsDriver whose FileSystem, as given by withFs, is a
    // LocalFileSystem. The && short-circuit keeps withFs from being called on other drivers.
    val isPseudoDistributed = toDriver is HadoopFsDriver && toDriver.withFs { it is LocalFileSystem }


    return isPseudoDistributed || super.confirmCopy(fromInfo, toPath, toDriver, overwrite)
  }

  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    val fromDriver = fromInfo.driver

    val isFromDriverSupport = (fromDriver is HadoopFsDriver || fromDriver is LocalDriver ||
                               fromDriver is S3Driver || fromDriver is WebHdfsDriver)

    // Any pair of the four types passes, including S3 to local and HDFS to HDFS.
    val isToDriverSupport = toDriver is HadoopFsDriver || toDriver is LocalDriver || toDriver is S3Driver || toDriver is WebHdfsDriver


    return isFromDriverSupport && isToDriverSupport
  }

}
