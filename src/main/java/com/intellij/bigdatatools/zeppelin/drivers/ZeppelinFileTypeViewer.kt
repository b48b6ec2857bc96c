/*
 * A viewer that claims every FileInfo whose driver is a ZeppelinDriver. It loads no content and
 * opens the notebook through ZeppelinFileInfo.openPsiFile.
 */
package com.intellij.bigdatatools.zeppelin.drivers

import com.intellij.bigdatatools.zeppelin.drivers.fileinfo.ZeppelinFileInfo
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.view.RfsSyncFileTypeViewer
import java.io.File

class ZeppelinFileTypeViewer : RfsSyncFileTypeViewer() {
  /**
   * This checks the driver, not the FileInfo type, so showViewer can still receive a FileInfo that
   * is not a ZeppelinFileInfo.
   */
  override fun accept(fileInfo: FileInfo): Boolean = fileInfo.driver is ZeppelinDriver

  override fun loadContent(fileInfo: FileInfo, project: Project): File? {
    return null
  }

  /**
   * If the FileInfo is not a ZeppelinFileInfo, the safe cast yields null and nothing is opened.
   */
  override fun showViewer(fileInfo: FileInfo, project: Project, contentFile: File?, requestFocus: Boolean) {
    (fileInfo as? ZeppelinFileInfo)?.openPsiFile(requestFocus = requestFocus)
  }
}
