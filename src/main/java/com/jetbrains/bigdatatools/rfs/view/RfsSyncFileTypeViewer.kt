/*
 * Splits opening a viewer into two phases. loadContent runs on a pooled thread, then showViewer
 * gets its result on the UI thread while the pooled thread waits for display to finish.
 */
package com.jetbrains.bigdatatools.rfs.view

import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import java.io.File

abstract class RfsSyncFileTypeViewer : RfsFileTypeViewer() {
  override fun openViewer(fileInfo: FileInfo, project: Project, requestFocus: Boolean) {
    executeOnPooledThread {
      val content = loadContent(fileInfo, project)
      invokeAndWaitIfNeeded { showViewer(fileInfo, project, content, requestFocus) }
    }
  }

  /**
   * contentFile is whatever loadContent returned, so it may be null.
   */
  protected abstract fun showViewer(fileInfo: FileInfo, project: Project, contentFile: File?, requestFocus: Boolean)
}
