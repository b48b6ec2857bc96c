/*
 * Fetches a remote file's local content copy through RfsFileContentManager. When no copy comes
 * back, it notifies the user and throws CannotLoadFileException, so a normal return is never null.
 */
package com.jetbrains.bigdatatools.rfs.view

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.localcache.RfsFileContentManager
import java.io.File

abstract class GeneralContentTypeViewerBase : RfsAsyncFileTypeViewer() {
  override fun loadContent(fileInfo: FileInfo, project: Project): File? {
    val contentFile = RfsFileContentManager.getInstance(project).getContentFile(fileInfo)
    if (contentFile == null) {
      // A zero length separates an empty file, reported as a warning, from a failed download,
      // reported as an error.
      if (fileInfo.length == 0L)
        Notifications.Bus.notify(Notification(
          "HDFS_VIEW",
          "File is empty",
          "File ${fileInfo.externalPath()} is empty.",
          NotificationType.WARNING))
      else
        Notifications.Bus.notify(Notification(
          "HDFS_VIEW",
          "Download error",
          "Failed to download ${fileInfo.externalPath()}.",
          NotificationType.ERROR))
      // The async viewer catches this exception and reports the failure through its onFail
      // callback.
      throw CannotLoadFileException()
    }
    return contentFile
  }
}
