/*
 * Uploads a local file or directory tree to S3 through a `TransferManager`. `run` rejects an
 * existing non-synthetic target unless `overwrite` is set. For a directory, it walks each child
 * with `S3Utils.doRecursivelyLocal`, which checks the indicator for cancellation and calls
 * `onCancel`. A single file is uploaded straight to the target path.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.s3

import com.amazonaws.services.s3.transfer.TransferManager
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.driver.local.LocalFileInfo
import com.jetbrains.bigdatatools.rfs.util.RfsUtil

class S3UploadTask(private val transferManager: TransferManager,
                   private val fromInfo: LocalFileInfo,
                   override val toDriver: Driver,
                   override val toPath: String,
                   override val overwrite: Boolean) : RemoteFsCopyTask(fromInfo.driver, fromInfo.path, toDriver, toPath, overwrite) {

  override fun run(indicator: ProgressIndicator) {
    val slashAdjusted = if (fromInfo.isDirectory) RfsUtil.withSlash(toPath)
    else toPath
    val toFile = toDriver.getFileStatus(slashAdjusted)
    // A synthetic file status does not count as an existing target.
    if (toFile != null && !toFile.isSynthetic && !overwrite)
      throw DriverException("File $toDriver/$toPath already exists.")

    val fromFile = fromInfo.file
    if (fromFile.isDirectory) {
      // Only the children are walked, so the directory's contents land under `slashAdjusted` and
      // not under an extra folder. If `listFiles` returns null, nothing is uploaded.
      fromInfo.file.listFiles()?.forEach {
        S3Utils.doRecursivelyLocal(it, { file, prefix ->
          S3Utils.upload(transferManager, file, prefix, toDriver, slashAdjusted, indicator)
        }, { indicator.isCanceled }, ::onCancel)
      }
    }
    else {
      // With an empty prefix, the file goes exactly to `slashAdjusted`.
      S3Utils.upload(transferManager, fromFile, "", toDriver, slashAdjusted, indicator)
    }
  }
}
