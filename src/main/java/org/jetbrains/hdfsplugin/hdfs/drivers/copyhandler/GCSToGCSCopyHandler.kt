/*
 * Copies a GCS object or prefix to a path on a GCS driver using Blob.copyTo, so the data never
 * passes through the client. The task lists every blob under the source's absolute path. It then
 * copies each blob into the target driver's bucket, renaming it by swapping the source prefix for
 * the target path. Progress advances by an equal share per blob.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import org.jetbrains.hdfsplugin.hdfs.drivers.gcs.GCSDriver

class GCSToGCSCopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    return fromInfo is GCSDriver.GCSFileInfo && toDriver is GCSDriver
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo,
                                                toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {
    return object : RemoteFsCopyTask(fromInfo.driver, fromInfo.path, toDriver, toPath, overwrite) {
      override fun run(indicator: ProgressIndicator) {
        indicator.isIndeterminate = false
        indicator.fraction = 0.0
        // The cast repeats the canHandle check inside the anonymous task, so fromInfo can be used
        // as a GCSFileInfo when run executes.
        fromInfo as GCSDriver.GCSFileInfo
        val driver = fromInfo.driver as GCSDriver
        val sourcePath = fromInfo.absolutePath
        val targetPath = (toDriver as GCSDriver).asAbolutePath(toPath)

        // The recursive listing includes folder marker objects so empty folders are copied too. A null
        // listing copies nothing.
        val toCopy = driver.listFilesWithPrefix(sourcePath, absolutePath = true)?.iterateAll()?.toList()
        toCopy?.forEach {
          indicator.text2 = "Copying ${it.name}"
          it.copyTo(toDriver.bucket,
                    it.name.replaceFirst(sourcePath, if (sourcePath.endsWith('/')) RfsUtil.withSlash(targetPath) else targetPath))
          indicator.fraction += 1.0 / toCopy.size
        }
        indicator.fraction = 1.0
      }
    }
  }
}
