package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.DriverRefreshStrategy
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste.RfsCopyPasteSupport
import com.jetbrains.bigdatatools.rfs.projectview.nodes.DriverManageable
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.getPath
import javax.swing.tree.TreePath

object RfsActionUtil {
  /**
   * The pane's file actions show only while every selected node belongs to a driver.
   */
  fun isVisible(pane: RfsPaneActionsOwner): Boolean =
    pane.selectedValues.isNotEmpty() && pane.selectedValues.all { it is DriverManageable }

  /**
   * A mount checks its connection first; then the node's children are listed again. With
   * showRefreshIcon the node shows the loading icon meanwhile and the refresh reaches its loaded
   * subdirectories too.
   */
  fun refreshNode(node: Any?, pane: RfsPaneActionsOwner, refreshStrategy: DriverRefreshStrategy, showRefreshIcon: Boolean) {
    when (node) {
      is RfsMountNode -> {
        node.checkConnection(refreshStrategy)
        node.refreshRootInfo()
        pane.onNodeChanged(node.getPath(), node.connectingStatus == DriverConnectionStatus.CONNECTED, showRefreshIcon, showRefreshIcon)
      }
      is RfsAbstractFileNode -> {
        node.refreshFileInfo()
        pane.onNodeChanged(node.getPath(), true, showRefreshIcon, showRefreshIcon)
      }
      is AbstractTreeNode<*> -> pane.onNodeChanged(node.getPath())
    }
  }

  /**
   * Drops every path that lies under another path of the list.
   */
  fun excludeNestedPaths(paths: List<TreePath>): List<TreePath> =
    paths.filter { path -> paths.none { it !== path && it != path && it.isDescendant(path) } }.distinct()

  /**
   * "file a.csv", "directory logs", or counts such as "2 files and 1 directory".
   */
  fun filesAndDirectoriesString(infos: List<FileInfo>): String {
    infos.singleOrNull()?.let { return "${if (it.isDirectory) "directory" else "file"} ${it.name}" }
    val directories = infos.count { it.isDirectory }
    val files = infos.size - directories
    return listOfNotNull(if (files > 0 || directories == 0) "$files file${if (files == 1) "" else "s"}" else null,
                         if (directories > 0) "$directories director${if (directories == 1) "y" else "ies"}" else null)
      .joinToString(" and ")
  }

  /**
   * Asks on the UI thread whether to continue although info already holds entries of the same
   * names.
   */
  fun askInConfirmationDialog(project: Project?, info: FileInfo): Boolean =
    invokeAndWaitIfNeeded { RfsCopyPasteSupport.showAlreadyContainsDialog(project, info) } == Messages.OK
}
