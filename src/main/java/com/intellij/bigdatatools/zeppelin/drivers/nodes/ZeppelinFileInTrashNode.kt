/*
 * Shows a notebook file that lives in the trash, using the Zeppelin file icon.
 * ZeppelinNodeProvider also falls back to this node for any FileInfo it cannot classify.
 */
package com.intellij.bigdatatools.zeppelin.drivers.nodes

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.updatePresentation

/**
 * This class extends RfsFileNode directly, not ZeppelinFileNode. It still carries the ZeppelinNode
 * marker.
 */
class ZeppelinFileInTrashNode(project: Project?, fileInfo: FileInfo) : RfsFileNode(project, fileInfo), ZeppelinNode {
  override fun update(presentation: PresentationData) {
    presentation.updatePresentation(fileInfo, ZeppelinIcons.ZEPPELIN_FILE)
  }
}
