/*
 * Supplies one "Refresh" action for the remote file system project pane. The action is shown and
 * enabled only while exactly one simple mount or directory node is selected. When invoked, it
 * moves to a pooled thread, records usage statistics for the node's file info if there is one, and
 * then asks RfsActionUtil to refresh the node with the REFRESH_IF_DISCONNECTED driver strategy.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.DriverRefreshStrategy
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsMountNode
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.util.executeOnPooledThread

class RfsRefreshHolderNodeActionFactory : RfsProjectPaneActionFactory() {

  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> = listOf(
    RfsRefreshHolderNodeAction(pane)
  )

  private class RfsRefreshHolderNodeAction(private val pane: RfsPaneActionsOwner) : RfsProjectPaneAction("Refresh") {
    override fun update(e: AnActionEvent) {
      val presentation = e.presentation
      presentation.icon = RfsIcons.REFRESH_ICON
      // Empty or multiple selections fail the size check, so the action is hidden as well as
      // disabled; any other node type fails too.
      val valid = pane.selectedValues.size == 1 && pane.selectedValues.first().let {
        it is SimpleRfsMountNode || it is SimpleRfsDirectoryNode
      }
      e.presentation.isEnabled = valid
      e.presentation.isVisible = valid
    }

    override fun actionPerformed(e: AnActionEvent) {
      executeOnPooledThread {
        // The selection is read again here on the pooled thread, so it may differ from what update
        // saw.
        val node = pane.selectedValues.firstOrNull()

        // A mount node contributes its rootInfo, which may be null, and a directory node its
        // fileInfo; any other node yields null.
        val fileInfo = when (node) {
          is RfsMountNode -> node.rootInfo
          is RfsDirectoryNode -> node.fileInfo
          else -> null
        }


        // Statistics are skipped when no file info was found, but refreshNode below still receives
        // the node as it is.
        fileInfo?.let {
          RfsConnectionUsageCollector.collectRefreshAction(fileInfo = it)
        }

        RfsActionUtil.refreshNode(node, pane, DriverRefreshStrategy.REFRESH_IF_DISCONNECTED, true)
      }
    }
  }
}
