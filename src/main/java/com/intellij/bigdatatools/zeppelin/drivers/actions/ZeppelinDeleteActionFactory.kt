/*
 * Adds a "Delete..." action that permanently removes notes and folders that are already in the
 * Zeppelin trash. It reuses the IDE's standard delete shortcut. The shared RfsDeleteActionBase
 * flow is customised by three overrides: shouldDelete for the confirmation, doDelete for each
 * node, and update, which limits the action to trash nodes.
 */
package com.intellij.bigdatatools.zeppelin.drivers.actions

import com.intellij.bigdatatools.zeppelin.drivers.fileinfo.ZeppelinFileInfo
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinDirectoryInTrashNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinFileInTrashNode
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.presentableName
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsDeleteActionBase
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneActionFactory
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode

import javax.swing.tree.TreePath

class ZeppelinDeleteActionFactory : RfsProjectPaneActionFactory() {

  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    val action = DeleteAction(pane)
    // Binds the action to whatever shortcut the IDE has for its standard Delete action, instead of
    // a fixed key.
    action.installShortcutId(IdeActions.ACTION_DELETE)
    action.templatePresentation.description = "Permanently delete selected items"
    return listOf(action)
  }

  private class DeleteAction(pane: RfsPaneActionsOwner) : RfsDeleteActionBase(pane, "Delete...") {
    override fun getProgressText() = "Deleting"

    /**
     * The confirmation goes through askConfirmation, so it is shown on the UI thread even when
     * called from the deletion's progress task. The same warning text is used whatever the
     * selection holds.
     */
    override fun shouldDelete(toDelete: List<Pair<TreePath, Any>>, project: Project?): Boolean = askConfirmation(project,
                                                                                                                   "This folder will be removed permanently.\n" +
                                                                                                                   "This cannot be undone. Are you sure?")


    /**
     * Returns true only when removeFromTrash succeeds. Nodes that are not in the trash return
     * false and add nothing to errors.
     */
    override fun doDelete(node: AbstractTreeNode<*>, errors: MutableList<String>, indicator: ProgressIndicator?): Boolean {
      when (node) {
        is ZeppelinDirectoryInTrashNode, is ZeppelinFileInTrashNode -> {
          // A trash node whose file info is not a ZeppelinFileInfo also returns false without
          // adding an error entry.
          val info = (node as RfsAbstractFileNode).fileInfo as? ZeppelinFileInfo ?: return false
          return info.removeFromTrash().also {
            // A failed removal records the item's presentable name in errors and still returns
            // false.
            if (!it) errors.add(info.presentableName)
          }
        }
      }
      return false
    }

    override fun update(e: AnActionEvent) {
      // Every selected value must be a trash node. Since all is true for an empty list, an empty
      // selection also leaves the action visible.
      e.presentation.isVisible = pane.selectedValues.all {
        it is ZeppelinDirectoryInTrashNode || it is ZeppelinFileInTrashNode
      }

      // Enabled is tied to visibility, so unlike the create and clear actions a multi-item
      // selection is allowed.
      e.presentation.isEnabled = e.presentation.isVisible
    }
  }
}
