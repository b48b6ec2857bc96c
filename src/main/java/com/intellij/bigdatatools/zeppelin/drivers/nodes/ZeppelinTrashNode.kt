/*
 * Shows the trash root with the trash icon. As a ZeppelinDirectoryNode it counts as a directory,
 * yet the mount node's comparator still sorts it after every other child.
 */
package com.intellij.bigdatatools.zeppelin.drivers.nodes

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.updatePresentation

class ZeppelinTrashNode(project: Project?, fileInfo: FileInfo) : ZeppelinDirectoryNode(project, fileInfo) {
  override fun update(presentation: PresentationData) {
    presentation.updatePresentation(fileInfo, ZeppelinIcons.TRASH_ICON)
  }
}
