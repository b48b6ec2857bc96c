/*
 * Supplies the "Make directory" action for the remote file system pane. The action shows only when
 * exactly one plain directory or mount node is selected. It asks for a name through showUI from
 * RfsNameOperatingAction, then creates the directory through the node's driver on a pooled thread
 * so the remote call does not block the UI thread. Success refreshes the selected tree node;
 * failure posts a warning, and both outcomes are recorded for usage statistics.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.projectview.nodes.DriverManageable
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsMountNode
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import com.jetbrains.bigdatatools.util.executeOnPooledThread

class RfsMkdirActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner) = listOf(RfsMkdirAction(project, pane))

  class RfsMkdirAction(private val project: Project,
                       val pane: RfsPaneActionsOwner) : RfsNameOperatingAction("Make directory") {
    override fun update(e: AnActionEvent) {
      e.presentation.isEnabled = RfsActionUtil.isVisible(pane)
      // Visibility needs a single selection of one of the two node kinds that showUI accepts, so
      // the dialog never opens for other nodes.
      e.presentation.isVisible = pane.selectedValues.size == 1 &&
        (pane.selectedValues.first() is SimpleRfsDirectoryNode || pane.selectedValues.first() is SimpleRfsMountNode)
    }

    override fun actionPerformed(e: AnActionEvent) {
      // A selection that is not driver-managed ends the action without any message.
      val node = pane.selectedValues.first() as? DriverManageable ?: return
      val driver = node.driver

      showUI(project, node as AbstractTreeNode<*>, "Make new directory", "Name: ") { path, newName ->
        executeOnPooledThread {
          // The path is the parent that showUI resolved, which is empty for a mount root, joined
          // with the name the user entered.
          val success = driver.mkdir(RfsUtil.withSlash(path) + newName)
          if (success) {
            RfsConnectionUsageCollector.collectMkDirAction(node.driver, true)
            // Refreshing the first selected path with refreshChildren set makes the new directory
            // appear; with no selection, nothing is refreshed.
            pane.selectionPaths?.first()?.let { pane.onNodeChanged(it, true, false) }
          }
          else {
            RfsConnectionUsageCollector.collectMkDirAction(node.driver, false)
            reportActionFailure("Make directory")
          }
        }
      }
    }
  }
}
