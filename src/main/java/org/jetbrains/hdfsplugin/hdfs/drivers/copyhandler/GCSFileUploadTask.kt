/*
 * Uploads a local file or directory tree into the bucket of a GCS driver and reports progress on
 * the indicator. A regular file becomes one blob at the target path. A directory is walked, and
 * each regular file or empty directory in it becomes a blob under the target path, named by its
 * path relative to the root with forward slashes. Unless overwrite is set, an existing blob stops
 * the upload with DriverException, and blobs created before that point are left in place.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.google.cloud.storage.BlobId
import com.google.cloud.storage.BlobInfo
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.local.LocalFileInfo
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import org.jetbrains.hdfsplugin.hdfs.drivers.gcs.GCSDriver
import java.io.File

class GCSFileUploadTask(private val local: LocalFileInfo,
                        private val driver: GCSDriver,
                        private val toPath: String,
                        private val overwrite: Boolean) : RemoteFsTask("Uploading file") {

  override fun run(indicator: ProgressIndicator) {
    indicator.isIndeterminate = false
    indicator.fraction = 0.0
    // A path that is neither a file nor a directory, such as a missing one, uploads nothing and
    // returns without error.
    if (local.file.isFile) {
      indicator.text2 = "Copying ${local.file.absolutePath}"
      // A single file is read whole into memory and created directly after the overwrite check.
      val blobId = BlobId.of(driver.bucket, driver.asAbolutePath(toPath))
      if (!overwrite && driver.gcs[blobId] != null) {
        throw DriverException("File $toPath already exists in remote")
      }
      driver.gcs.create(BlobInfo.newBuilder(blobId).build(), local.file.readBytes())
      indicator.fraction = 1.0
    }
    else if (local.file.isDirectory) {
      indicator.fraction = 0.0
      val files = listFilesToUpload()
      for (file in files) {
        val relativePath = file.relativeTo(local.file).invariantSeparatorsPath
        // Empty directories get a trailing slash so their blob marks a folder; an empty directory
        // a/b under the root yields a/b/. The root itself has an empty relative path and gets no
        // slash.
        val targetName = relativePath + if (file.isDirectory && relativePath.isNotEmpty()) "/" else ""
        indicator.text2 = "Copying $targetName"
        upload(file, targetName)
        // Each item adds an equal share, so 4 items move the bar by 0.25 each; the assignment
        // after the loop absorbs rounding.
        indicator.fraction += 1.0 / files.size.toDouble()
      }
      indicator.fraction = 1.0
    }
  }

  // Regular files and empty directories; non-empty directories are created implicitly by their contents.
  private fun listFilesToUpload(): List<File> {
    return local.file.walkBottomUp()
      .filter { it.isFile || (it.isDirectory && it.list()?.isEmpty() == true) }
      .toList()
  }

  private fun upload(file: File, targetName: String) {
    val blobId: BlobId = BlobId.of(driver.bucket, driver.asAbolutePath(RfsUtil.withSlash(toPath) + targetName))

    if (!overwrite && driver.gcs[blobId] != null) {
      throw DriverException("File $targetName already exists in remote")
    }

    // Directories become blobs with no content, and files are read whole into memory before they
    // are sent.
    if (file.isDirectory) {
      driver.gcs.create(BlobInfo.newBuilder(blobId).build())
    }
    else {
      driver.gcs.create(BlobInfo.newBuilder(blobId).build(), file.readBytes())
    }
  }
}
