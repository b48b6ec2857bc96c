/*
 * Copies a file from the local disk into a Hadoop file system. canHandle accepts only a
 * LocalFileInfo source paired with a HadoopFsDriver target. The builder returns an anonymous
 * RemoteFsCopyTask whose run passes the local external path and the driver-resolved target path to
 * the Hadoop FileSystem's copyFromLocalFile. The casts in run assume that canHandle returned true
 * for the same arguments.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.driver.local.LocalFileInfo
import org.apache.hadoop.fs.Path
import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver

class LocalToHdfsCopyHandler : InterDriverCopyHandlerBase() {

  /**
   * The check is on the type of the FileInfo itself, not on fromInfo.driver, and toPath and
   * overwrite do not affect the result.
   */
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    return fromInfo is LocalFileInfo && toDriver is HadoopFsDriver
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo, toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask = object : RemoteFsCopyTask(fromInfo.driver,
                                                                                                              fromInfo.path, toDriver,
                                                                                                              toPath, overwrite) {
    override fun run(indicator: ProgressIndicator) {
      val hdfsDriver = toDriver as HadoopFsDriver
      val localFile = fromInfo as LocalFileInfo
      // withFs supplies the driver's FileSystem; toPath goes through relativePath, while the
      // source is wrapped as a Hadoop Path.
      hdfsDriver.withFs { fs ->
        fs.copyFromLocalFile(Path(localFile.externalPath()), hdfsDriver.relativePath(toPath))
      }
    }
  }

}
