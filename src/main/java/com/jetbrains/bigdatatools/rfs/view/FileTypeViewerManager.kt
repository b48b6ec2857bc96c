/*
 * Opens a viewer for a remote file. It asks RfsFileTypeViewer for a suitable viewer, records the
 * attempt in usage statistics with whether a viewer was found, and passes the file to
 * reportNoViewer when there was none. On initialization outside unit-test mode, it registers a
 * settings listener with the project's connection settings service.
 */
package com.jetbrains.bigdatatools.rfs.view

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ProjectComponent
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.settings.BdtToolWindowSettingsListener
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService

class FileTypeViewerManager(val project: Project) : ProjectComponent {
  companion object {
    /**
     * The non-null assertion throws if the component is not registered for the project.
     */
    fun getInstance(project: Project): FileTypeViewerManager = project.getComponent(FileTypeViewerManager::class.java)!!
  }

  fun openViewer(fileInfo: FileInfo, requestFocus: Boolean, reportNoViewer: (FileInfo) -> Unit = {}) {
    // res is null when getSuitableFor returns no viewer, because the safe call then skips
    // openViewer.
    val res = RfsFileTypeViewer.getSuitableFor(fileInfo)?.openViewer(fileInfo, project, requestFocus)
    RfsConnectionUsageCollector.collectFileViewerOpened(fileInfo, res != null)
    if (res == null)
      reportNoViewer(fileInfo)
  }

  override fun initComponent() {
    if (ApplicationManager.getApplication().isUnitTestMode) return
    ConnectionSettingsService.getInstance(project).addListener(BdtToolWindowSettingsListener())
  }
}
