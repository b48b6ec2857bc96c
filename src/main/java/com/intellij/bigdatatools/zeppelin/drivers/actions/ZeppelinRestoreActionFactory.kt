/*
 * Restores trashed notes and folders by reusing the delete-action base, which runs over the
 * selection, while this subclass replaces the per-node step with a restore call. The factory
 * builds a single action with a description and a revert icon. Each node that is not a trash file
 * or directory node, or whose fileInfo is not ZeppelinFileInfo, yields false. A failed restore
 * appends the item's external path to the shared errors list.
 */
package com.intellij.bigdatatools.zeppelin.drivers.actions

import com.intellij.bigdatatools.zeppelin.drivers.fileinfo.ZeppelinFileInfo
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinDirectoryInTrashNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinFileInTrashNode
import com.intellij.icons.AllIcons
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsDeleteActionBase
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneActionFactory
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import kotlin.Pair
import javax.swing.tree.TreePath

class ZeppelinRestoreActionFactory : RfsProjectPaneActionFactory() {

  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    val restore = RestoreAction(pane)
    restore.templatePresentation.description = "Restore selected items"
    restore.templatePresentation.icon = AllIcons.Diff.Revert
    return listOf(restore)
  }

  private class RestoreAction(pane: RfsPaneActionsOwner) : RfsDeleteActionBase(pane, "Restore") {
    override fun getProgressText() = "Restoring "

    /**
     * Always true, so no confirmation is asked before restoring.
     */
    override fun shouldDelete(toDelete: List<Pair<TreePath, Any>>, project: Project?): Boolean = true

    override fun doDelete(node: AbstractTreeNode<*>, errors: MutableList<String>, indicator: ProgressIndicator?): Boolean {

      // Nodes outside the trash are rejected without adding anything to errors.
      if (node !is ZeppelinDirectoryInTrashNode && node !is ZeppelinFileInTrashNode)
        return false

      // A fileInfo of another type also returns false with no error entry.
      val fileinfo = (node as RfsAbstractFileNode)?.fileInfo as? ZeppelinFileInfo
                     ?: return false

      // Both branches do the same thing: restore, record the external path on failure, and yield
      // the restore result.
      val executionStatus = when (node) {
        is ZeppelinFileInTrashNode -> {
          val restorationStatus = fileinfo.restore()
          if (!restorationStatus)
            errors.add(fileinfo.externalPath())
          restorationStatus
        }
        is ZeppelinDirectoryInTrashNode -> {
          val restorationStatus = fileinfo.restore()
          if (!restorationStatus)
            errors.add(fileinfo.externalPath())
          restorationStatus
        }
        else -> false
      }
      if (executionStatus)
        return true
      return false
    }

    override fun update(e: AnActionEvent) {
      // all() is true for an empty selection, so the action is then visible and enabled; with
      // several trash items it stays enabled for a batch restore.
      val elementsAreDeleted = pane.selectedValues.all { it is ZeppelinDirectoryInTrashNode || it is ZeppelinFileInTrashNode }
      e.presentation.isVisible = elementsAreDeleted
      e.presentation.isEnabled = e.presentation.isVisible
    }
  }
}
