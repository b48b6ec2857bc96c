/*
 * Directory node for the simple view: it picks a locked or unlocked icon from whether the driver
 * is local and whether the directory is write-locked, and it lets its children be grouped.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.isLocal
import com.jetbrains.bigdatatools.rfs.driver.writeLocked
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons

open class SimpleRfsDirectoryNode(project: Project?,
                                  fileInfo: FileInfo) : RfsDirectoryNode(project, fileInfo), SimpleRfsNode {
  override val allowGroupNodes = true

  override fun update(presentation: PresentationData) {
    // A local, unlocked directory falls to the else branch and gets the plain directory icon;
    // every non-local directory gets a Hadoop variant.
    presentation.updatePresentation(fileInfo, when (Pair(driver.isLocal(), fileInfo.writeLocked())) {
      true to true -> RfsIcons.DIRECTORY_LOCKED_ICON
      false to false -> RfsIcons.HADOOP_DIRECTORY_ICON
      false to true -> RfsIcons.HADOOP_DIRECTORY_LOCKED_ICON
      else -> RfsIcons.DIRECTORY_ICON
    })
  }
}
