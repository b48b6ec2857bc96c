/*
 * Companion helpers that accept any FileInfo that is a file and open it in the project's viewer
 * manager, doing nothing when there is no project.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.view.FileTypeViewerManager

class ShowFileContentAction {
  companion object {
    fun canHandle(fileInfo: FileInfo): Boolean {
      return fileInfo.isFile()
    }

    fun showContent(project: Project?, fileInfo: FileInfo, requestFocus: Boolean) {
      project?.let {
        FileTypeViewerManager.getInstance(project).openViewer(fileInfo, requestFocus)
      }
    }
  }
}
