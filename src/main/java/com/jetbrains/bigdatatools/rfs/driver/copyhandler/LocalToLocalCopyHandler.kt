/*
 * Copies between two local locations with java.io.File, then refreshes the IDE's virtual file
 * system so the new file is visible. canHandle admits only a LocalFileInfo source and a
 * LocalDriver target, and the cast inside run relies on this.
 */
package com.jetbrains.bigdatatools.rfs.driver.copyhandler

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import com.jetbrains.bigdatatools.rfs.driver.local.LocalFileInfo
import java.io.File

class LocalToLocalCopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean) =
    fromInfo is LocalFileInfo && toDriver is LocalDriver

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo, toPath: String,
                                                toDriver: Driver, overwrite: Boolean): RemoteFsTask =
    object : RemoteFsCopyTask(fromInfo.driver, fromInfo.path, toDriver, toPath, overwrite) {
      override fun run(indicator: ProgressIndicator) {
        val file = (fromInfo as LocalFileInfo).file
        // The target is homeUri plus "/" plus toPath. For example, "/data" and "x.txt" give
        // "/data/x.txt".
        val toFile = File(toDriver.homeUri + "/" + toPath)
        // Copying a file onto itself does nothing and reports no error.
        if (toFile.canonicalFile == file.canonicalFile)
          return
        // Checked here so that an existing target without overwrite fails with
        // FileAlreadyExistsException, wrapped like any other error.
        if (toFile.exists() && !overwrite)
          throw failedToCopyException(cause = FileAlreadyExistsException(toFile))
        try {
          file.copyRecursively(toFile, overwrite)
          // The canonical path, with forward slashes, forms a LocalFileSystem URL for
          // refreshAndFindFileByUrl.
          val canonToPath = FileUtil.toSystemIndependentName(toFile.canonicalPath)
          val instance = LocalFileSystem.getInstance()
          val url = VirtualFileManager.constructUrl(instance.protocol, canonToPath)
          VirtualFileManager.getInstance().refreshAndFindFileByUrl(url)
        }
        catch (e: Exception) {
          throw failedToCopyException(cause = e)
        }
      }
    }
}
