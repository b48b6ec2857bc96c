/*
 * Contributes a Delete-shortcut action that sends the selected Zeppelin notes and folders to the
 * trash. It overrides hooks of RfsDeleteActionBase: the progress text, a single confirmation in
 * shouldDelete, and a per-node doDelete that calls fileInfo.delete(). Each node that fails to
 * delete adds its presentable name to the errors list passed in. The action is shown only when
 * every selected node is a simple file or folder.
 */
package com.intellij.bigdatatools.zeppelin.drivers.actions

import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinSimpleDirectoryNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinSimpleFileNode
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.presentableName
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsDeleteActionBase
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneActionFactory

import javax.swing.tree.TreePath

/**
 * Deletes the selected notes and folders by moving them to the trash.
 */
class ZeppelinMoveToTheTrashActionFactory: RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    val zeppelinMoveToTrashAction = MoveToTrashAction(pane)
    // The '$' is escaped so the literal id $Delete is used rather than a string template.
    zeppelinMoveToTrashAction.installShortcutId("\$Delete")
    zeppelinMoveToTrashAction.templatePresentation.description = "Move selected items to trash"

    return listOf(zeppelinMoveToTrashAction)
  }


  private class MoveToTrashAction(pane: RfsPaneActionsOwner) : RfsDeleteActionBase(pane, "Move To Trash...") {
    private val progressText = "Moving to trash "

    override fun getProgressText() = progressText

    /**
     * The whole selection gets one confirmation; the toDelete list is not inspected.
     */
    override fun shouldDelete(toDelete: List<Pair<TreePath, Any>>, project: Project?): Boolean {
      return askConfirmation(project, "The selected items will be moved to trash.")
    }

    override fun doDelete(node: AbstractTreeNode<*>,
                          errors: MutableList<String>,
                          indicator: ProgressIndicator?): Boolean {

      // Returns whether the node was deleted. A failure also appends the node's presentable name
      // to errors, while an unsupported node type returns false without adding an error.
      return when (node) {
        is ZeppelinSimpleFileNode -> {
          val isDeleted = node.fileInfo.delete()
          if (!isDeleted)
            errors.add(node.fileInfo.presentableName)
          isDeleted
        }
        is ZeppelinSimpleDirectoryNode -> {
          val isDeleted = node.fileInfo.delete()
          if (!isDeleted)
            errors.add(node.fileInfo.presentableName)
          isDeleted
        }
        else -> false  // other nodes are not deleted
      }
    }

    /**
     * Unlike Move, any number of selected files and folders enables the action, and an empty
     * selection also passes all.
     */
    override fun update(e: AnActionEvent) {
      e.presentation.isVisible =
        pane.selectedValues.all { it is ZeppelinSimpleFileNode || it is ZeppelinSimpleDirectoryNode }
      e.presentation.isEnabled = e.presentation.isVisible
    }
  }

}
