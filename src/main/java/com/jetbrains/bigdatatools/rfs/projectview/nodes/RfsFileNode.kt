/*
 * Leaf node for a remote file, taking its Driver from the FileInfo. It opens the file's content
 * through ShowFileContentAction when that action can handle the file.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.actions.ShowFileContentAction

abstract class RfsFileNode(project: Project?, fileInfo: FileInfo)
  : RfsAbstractFileNode(project, fileInfo, fileInfo.driver) {
  override fun calculateChildren(): List<AbstractTreeNode<out Any>> {
    return EMPTY_NODES_LIST
  }

  /**
   * Both navigation checks use the same test, so source navigation follows content display.
   */
  override fun canNavigate() = ShowFileContentAction.canHandle(fileInfo)


  override fun canNavigateToSource() = ShowFileContentAction.canHandle(fileInfo)

  override fun navigate(requestFocus: Boolean) {
    ShowFileContentAction.showContent(project, fileInfo, requestFocus)
  }
}
