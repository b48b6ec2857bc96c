/*
 * Base for pane actions that ask the user for a new name under a selected directory or mount root.
 * showUI finds the driver and parent path from the node and shows an input dialog that rejects
 * empty text. It calls the callback only if the dialog is confirmed and RfsFileUtil.checkNewName
 * returns Success. The two selection helpers test whether the pane holds only mount roots, or
 * exactly one file-info node.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsMountNode
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil

abstract class RfsNameOperatingAction(text: String) : RfsProjectPaneAction(text) {
  companion object {
    val PATH_HINT = "Use '/' to create or select directories within driver. Example: testDir/testFile"
    val pathNotEmpty = "Path should not be empty"
  }

  protected fun showUI(project: Project,
                       node: AbstractTreeNode<*>,
                       title: String,
                       label: String,
                       action: (String, String) -> Unit) {
    // A mount node stands for the driver root and gives an empty path; a directory node gives its
    // own file path; any other node returns before a dialog is shown.
    val (driver, path) = when (node) {
      is SimpleRfsMountNode -> node.driver to ""
      is SimpleRfsDirectoryNode -> node.driver to node.fileInfo.path
      else -> return
    }
    val prohibitedNames = driver.listStatus(path)?.toHashSet()?.map { it.name } ?: emptySet()
    val dialog = SimpleInputDialog(title, label, project) {
      // Returning text marks the input invalid and shows that message; null accepts the input.
      if (it.isEmpty()) pathNotEmpty else null
    }

    if (dialog.builder.showAndGet()) {
      val newName = dialog.input.text
      // A rejected name or a cancelled dialog ends silently, and the callback is not run.
      if (RfsFileUtil.checkNewName(path, driver, newName) == RfsFileUtil.Success) {
        action(path, newName)
      }
    }
  }

  /**
   * With an empty selection, all returns true, so this also counts as only roots.
   */
  protected fun onlyRootsSelected(pane: RfsPaneActionsOwner): Boolean = pane.selectedValues.all { it is RfsMountNode }

  protected fun oneFileNodeSelected(pane: RfsPaneActionsOwner): Boolean {
    val selected = pane.selectedValues
    return selected.size == 1 && selected[0] is AbstractFileInfoNode
  }

}
