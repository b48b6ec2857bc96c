/*
 * Abstract base for Zeppelin directory nodes, joining the generic remote directory node to the
 * ZeppelinNode marker.
 */
package com.intellij.bigdatatools.zeppelin.drivers.nodes

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsDirectoryNode

abstract class ZeppelinDirectoryNode(project: Project?, fileInfo: FileInfo) : RfsDirectoryNode(project, fileInfo),
                                                                               ZeppelinNode {
  /**
   * RfsDirectoryNode defines this flag. It is fixed to true here for all three directory
   * subclasses.
   */
  override val shouldInitCache= true
}
