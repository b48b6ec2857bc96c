/*
 * Shows an ordinary Zeppelin directory outside the trash with the generic directory icon. It
 * inherits cache setup from ZeppelinDirectoryNode.
 */
package com.intellij.bigdatatools.zeppelin.drivers.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.projectview.nodes.updatePresentation

class ZeppelinSimpleDirectoryNode(project: Project?, fileInfo: FileInfo) : ZeppelinDirectoryNode(project, fileInfo) {
  override fun update(presentation: PresentationData) {
    presentation.updatePresentation(fileInfo, RfsIcons.DIRECTORY_ICON)
  }
}
