/*
 * Downloads a GCS object or folder into the local file system. The handler resolves the local
 * destination to an absolute path and passes it, the source info and the driver's Storage client
 * to GCSDownloadTask. A file is written directly to that path. A folder's blobs are each written
 * beneath it, with folder markers recreated as directories and names that would escape the
 * destination rejected.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.google.cloud.storage.Blob
import com.google.cloud.storage.Storage
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.io.createDirectories
import com.intellij.util.io.exists
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.gcs.GCSDriver
import java.nio.file.Paths

class GCSToLocalCopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    return fromInfo is GCSDriver.GCSFileInfo && toDriver is LocalDriver
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo,
                                                toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {

    fromInfo as GCSDriver.GCSFileInfo
    val driver = fromInfo.driver as GCSDriver
    // The non-null assertion throws if the local driver cannot resolve toPath.
    val basePath = (toDriver as LocalDriver).getAbsolutePath(toPath)!!
    return GCSDownloadTask(fromInfo, driver.gcs, fromInfo, driver, basePath, overwrite)
  }

  class GCSDownloadTask(private val fromInfo: GCSDriver.GCSFileInfo,
                        private val gcs: Storage,
                        private val source: GCSDriver.GCSFileInfo,
                        private val driver: GCSDriver,
                        private val basePath: String,
                        private var overwrite: Boolean) : RemoteFsTask("Downloading files from GCS…") {

    override fun run(indicator: ProgressIndicator) {

      if (fromInfo.isFile()) {
        // The blob is fetched again by its id and written to basePath itself, not into a directory
        // at basePath.
        gcs[source.getBlob()!!.blobId].downloadTo(Paths.get(basePath))
        return
      }

      indicator.isIndeterminate = false
      // A null listing ends the task without touching the progress fraction.
      val files = driver.listFilesWithPrefix(fromInfo.absolutePath, absolutePath = true)?.iterateAll()?.toList() ?: return
      indicator.fraction = 0.0
      val totalCount = files.size.toDouble()
      for (file in files) {
        indicator.text2 = "Downloading ${file.name}"
        downloadFile(file)
        indicator.fraction += 1 / totalCount
      }

      indicator.fraction = 1.0
    }

    private fun downloadFile(blob: Blob) {
      // The blob name minus the source prefix gives the relative location; source folder/ and blob
      // folder/x/y.txt give basePath/x/y.txt.
      val targetPathString = "$basePath/${blob.name.removePrefix(fromInfo.absolutePath)}"
      val baseDir = Paths.get(basePath).toAbsolutePath().normalize()
      val targetPath = Paths.get(targetPathString).toAbsolutePath().normalize()
      // Normalizing both paths resolves .. segments, so a blob whose name climbs out of basePath
      // is rejected before anything is written.
      if (!targetPath.startsWith(baseDir)) {
        throw DriverException("File ${blob.name} resolves outside of the target directory")
      }
      if (targetPath.exists() && !overwrite) {
        throw DriverException("File ${blob.name} already exist in local FS")
      }

      // Names ending in a slash are folder markers and become directories; files need their parent
      // directories created first.
      if (blob.name.endsWith('/')) {
        targetPath.createDirectories()
      }
      else {
        targetPath.parent.createDirectories()
        blob.downloadTo(targetPath)
      }
    }
  }
}
