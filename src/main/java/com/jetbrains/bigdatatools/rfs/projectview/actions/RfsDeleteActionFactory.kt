/*
 * Supplies the pane's Delete action, bound to the $Delete shortcut. It handles two node kinds:
 * single file info nodes and file group nodes. Before deleting, it shows a confirmation dialog
 * that lists the files. It then deletes each file through deleteAsync and a boolean result, and
 * records the presentable name of each failure for the base class's error summary.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.CommonBundle
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.driver.presentableName
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileGroupNode
import javax.swing.tree.TreePath

class RfsDeleteActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> =
    listOf(MyDeleteAction(pane).also { it.installShortcutId("\$Delete") })

  private class MyDeleteAction(pane: RfsPaneActionsOwner) : RfsDeleteActionBase(pane) {
    private val progressText = "Deleting "
    override fun getProgressText(): String = progressText

    override fun update(e: AnActionEvent) {
      e.presentation.apply {
        isVisible = RfsActionUtil.isVisible(pane)
        // The action is enabled if at least one selected value is deletable. Other selected nodes
        // still reach doDelete, which returns false for them.
        isEnabled = isVisible && pane.selectedValues.any { it is AbstractFileInfoNode || it is SimpleRfsFileGroupNode }
      }
    }

    override fun shouldDelete(toDelete: List<Pair<TreePath, Any>>, project: Project?): Boolean {
      // Keeps only items whose parent is an AbstractTreeNode, the same check run applies. This way
      // the dialog lists only the nodes that will actually be attempted.
      val files = toDelete
        .filter { it.first.lastPathComponent is AbstractTreeNode<*> }
        .map {
          when (val node = it.second) {
            is AbstractFileInfoNode -> listOf(node.fileInfo)
            is SimpleRfsFileGroupNode -> node.files
            else -> emptyList()
          }
        }.flatten()
      // Only the OK button confirms. Cancel, or closing the dialog, returns false and nothing is
      // deleted.
      return Messages.showOkCancelDialog("Do you want to delete ${RfsActionUtil.filesAndDirectoriesString(files)}?", "Delete files", "Delete",
                                         CommonBundle.getCancelButtonText(), Messages.getQuestionIcon()) == Messages.OK
    }

    override fun doDelete(node: AbstractTreeNode<*>, errors: MutableList<String>, indicator: ProgressIndicator?): Boolean {
      when (node) {
        is AbstractFileInfoNode -> {
          val delete = node.fileInfo.deleteAsync().executeWithBoolResult(indicator)
          // A false result counts as a failure and makes the base class skip the removal
          // notification for this node.
          if (!delete)
            errors.add(node.fileInfo.presentableName)
          return delete
        }
        is SimpleRfsFileGroupNode -> {
          // Stops at the first file that fails to delete
          return node.files.all {
            // Because all short-circuits, the files after a failure are neither attempted nor
            // added to errors, and the whole group reports failure.
            val delete = it.deleteAsync().executeWithBoolResult(indicator)
            if (!delete)
              errors.add(it.presentableName)
            delete
          }
        }
      }
      // Other node types fail without adding an error, so they never appear in the summary.
      return false
    }
  }
}
