/*
 * Copies from a Hadoop file system to the local disk. canHandle accepts any HadoopFsDriver source
 * with a LocalDriver target. The task runs copyToLocalFile inside the source driver's withFs
 * block. It keeps the source (delSrc false) and writes through the raw local file system (true),
 * so no checksum files are created.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import org.apache.hadoop.fs.Path
import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver

class HdfsToLocalCopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    return fromInfo.driver is HadoopFsDriver && toDriver is LocalDriver
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo, toPath: String, toDriver: Driver, overwrite: Boolean): RemoteFsTask {
    return object : RemoteFsCopyTask(fromInfo.driver, fromInfo.path, toDriver, toPath, overwrite) {
      override fun run(indicator: ProgressIndicator) {
        val fromDriver = fromInfo.driver as HadoopFsDriver
        // The source path is made driver-relative, while the target becomes an absolute local
        // Path.
        fromDriver.withFs { fs ->
          fs.copyToLocalFile(false, fromDriver.relativePath(fromInfo.path), Path(toDriver.getAbsolutePath(toPath)), true)
        }
      }
    }
  }

}
