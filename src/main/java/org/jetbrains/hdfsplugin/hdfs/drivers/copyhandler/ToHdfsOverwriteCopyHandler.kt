/*
 * Copies a file into a HadoopFsDriver target from a HadoopFsDriver or WebHdfsDriver source, and
 * only when overwrite is requested. canHandle checks the pair of drivers. The task built
 * afterwards hands the whole copy to safeOverwriteCopyToHdfs and turns a false result into the
 * failure exception.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.driver.safeOverwriteCopyToHdfs
import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.WebHdfsDriver

class ToHdfsOverwriteCopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    // A non-overwriting copy is rejected here even when both drivers match.
    return toDriver is HadoopFsDriver &&
           overwrite && (fromInfo.driver is HadoopFsDriver || fromInfo.driver is WebHdfsDriver)
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo,
                                                toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {
    return object : RemoteFsCopyTask(fromInfo.driver, fromInfo.path, toDriver, toPath, overwrite) {
      override fun run(indicator: ProgressIndicator) {
        // The progress indicator is not passed on, and a false return is the only failure this
        // method turns into an exception.
        if (!fromInfo.safeOverwriteCopyToHdfs(toPath, toDriver)) {
          throw failedToCopyException()
        }
      }
    }
  }
}
