/*
 * Shows an ordinary Zeppelin notebook file outside the trash with the Zeppelin file icon. It is
 * the only concrete subclass of ZeppelinFileNode here.
 */
package com.intellij.bigdatatools.zeppelin.drivers.nodes

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.updatePresentation

class ZeppelinSimpleFileNode(project: Project?, fileInfo: FileInfo) : ZeppelinFileNode(project, fileInfo) {
  override fun update(presentation: PresentationData) {
    presentation.updatePresentation(fileInfo, ZeppelinIcons.ZEPPELIN_FILE)
  }
}
