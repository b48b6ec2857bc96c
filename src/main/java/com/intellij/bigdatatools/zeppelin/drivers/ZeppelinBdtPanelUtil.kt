/*
 * Lets a Zeppelin notebook opened as a local virtual file be recognized as a remote file, and
 * refreshes the tool window view for one Zeppelin connection. addFileInfoToVirtualFile finds the
 * registered ZeppelinDriver whose externalId equals configId, asks it to build a FileInfo from the
 * notebook info, and stores that on the virtual file under RfsFileTypeViewer.REMOTE_FS_INFO_KEY.
 * refreshPanelForConfig is separate and does not block the caller.
 */
package com.intellij.bigdatatools.zeppelin.drivers

import com.intellij.bigdatatools.zeppelin.models.notebook.NotebookInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverRefreshStrategy
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.toolwindow.BigDataToolWindowController
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.rfs.view.RfsFileTypeViewer
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import java.lang.invoke.MethodHandles

object ZeppelinBdtPanelUtil {
  private val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())

  fun addFileInfoToVirtualFile(project: Project, configId: String, noteInfo: NotebookInfo, virtualFile: VirtualFile) {
    val fileInfo = getFileInfo(project, configId, noteInfo)
    virtualFile.putUserData(RfsFileTypeViewer.REMOTE_FS_INFO_KEY, fileInfo)
  }

  private fun getFileInfo(project: Project, configId: String, noteInfo: NotebookInfo): FileInfo {
    // first throws NoSuchElementException when no registered driver is a ZeppelinDriver with this
    // externalId, so configId must name a registered Zeppelin connection.
    val driver: ZeppelinDriver = RemoteFsDriverProvider.getDrivers(project).asSequence().first { it is ZeppelinDriver && it.externalId == configId } as ZeppelinDriver
    return driver.createFileInfoByNoteInfo(noteInfo)
  }

  fun refreshPanelForConfig(project: Project, configId: String) {
    // The refresh runs on a pooled thread, so the view may update after this method has returned.
    executeOnPooledThread {
      LOG.trace("Call refresh panel for config $configId...")
      BigDataToolWindowController.getInstance(project).refreshViewForDriver(configId, DriverRefreshStrategy.NO_REFRESH)
    }
  }
}
