/*
 * Opens a remote file in an editor that shows a loading state while subclasses fetch the content
 * on a pooled thread. The local file is resolved to a VirtualFile and tagged with its FileInfo
 * before onSuccess is called. A null file, an unresolved VirtualFile or any exception ends in
 * onFail.
 */
package com.jetbrains.bigdatatools.rfs.view

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.util.executeOnPooledThread

abstract class RfsAsyncFileTypeViewer : RfsFileTypeViewer() {

  override fun openViewer(fileInfo: FileInfo, project: Project, requestFocus: Boolean) {
    // If no loading editor is returned, nothing is loaded.
    val (onSuccess, onFail) = ViewUtil.openEditorWithLoading(project, fileInfo.name, fileInfo) ?: return
    executeOnPooledThread {
      try {
        val file = loadContent(fileInfo, project)
        if (file != null) {
          // Refreshing makes a just-downloaded file visible to the virtual file system.
          val vFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file)
          if (vFile != null) {
            // The FileInfo attached here links the local file back to its remote source.
            vFile.putUserData(RfsFileTypeViewer.REMOTE_FS_INFO_KEY, fileInfo)
            onSuccess(vFile)
          }
          else onFail("Can't load file")
        }
        else onFail("Can't load file")
      }
      catch (e: Exception) {
        onFail("Can't load file")
      }
    }
  }
}
