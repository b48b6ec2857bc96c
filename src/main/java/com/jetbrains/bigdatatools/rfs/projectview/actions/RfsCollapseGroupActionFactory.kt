/*
 * Supplies one context action that collapses a force-expanded group from one of its file nodes,
 * and a shared helper that sets a group's forceExpand flag and asks the pane to refresh that
 * group.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.projectview.nodes.ExpandableHolder
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileNode
import javax.swing.tree.TreePath

class RfsCollapseGroupActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project,
                             pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    return arrayListOf(RfsCollapseGroupAction(pane))
  }

  private class RfsCollapseGroupAction(private val pane: RfsPaneActionsOwner) : RfsProjectPaneAction("Collapse files") {
    override fun actionPerformed(e: AnActionEvent) {
      val selectionPath = pane.selectionPaths?.firstOrNull() ?: return

      changeGroupState(selectionPath, pane, false)
    }

    override fun update(e: AnActionEvent) {
      // Available only for a single file node whose parent group is currently force-expanded
      val enabled = if (pane.selectedValues.size == 1 && pane.selectedValues.first() is SimpleRfsFileNode) {
        // The group is the last component of the parent path; a parent that is not an
        // ExpandableHolder leaves the action disabled and hidden.
        val parentNode = pane.selectionPaths?.firstOrNull()?.parentPath?.lastPathComponent as? ExpandableHolder
        parentNode?.forceExpand ?: false
      }
      else false

      e.presentation.isEnabled = enabled
      e.presentation.isVisible = enabled
    }
  }

  companion object {
    fun changeGroupState(selectionPath: TreePath,
                         parent: RfsPaneActionsOwner,
                         isExpand: Boolean) {
      // Works on the selected node's parent, so a file path under a group whose forceExpand is
      // true, passed with isExpand false, clears the flag on that group rather than on the file.
      val parentPath = selectionPath.parentPath
      val parentNode = parentPath.lastPathComponent as? ExpandableHolder
      parentNode?.forceExpand = isExpand
      parent.onNodeChanged(parentPath, true)
    }
  }
}
