/*
 * Deletes the tree nodes selected in a remote file system pane, running the work as a background
 * task. actionPerformed drops the root-level selection and nested paths, then pairs each remaining
 * node with its parent path. It asks the subclass to confirm through shouldDelete. The task then
 * calls doDelete for each node, groups the successful removals by parent path for
 * pane.onNodesRemoved, records usage statistics and reports any collected errors.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import javax.swing.tree.TreePath

abstract class RfsDeleteActionBase(protected val pane: RfsPaneActionsOwner, val text: String = "Delete") :
  RfsProjectPaneAction(text) {
  override fun actionPerformed(e: AnActionEvent) {
    // A path with one component has no parent path, so it is dropped before pairing. A null
    // selection returns without doing anything.
    val toDelete = RfsActionUtil.excludeNestedPaths(pane.selectionPaths?.filter { it.pathCount > 1 } ?: return)
                     .map { it.parentPath to it.lastPathComponent }
    if (toDelete.isNotEmpty() && shouldDelete(toDelete, e.project)) {
      ProgressManager.getInstance().run(object : Task.Backgroundable(e.project, "${getProgressText()} ${
        RfsActionUtil.filesAndDirectoriesString(toDelete.mapNotNull { it.second as? RfsAbstractFileNode }.map { it.fileInfo })
      }") {
        override fun run(indicator: ProgressIndicator) {
          var current = 0
          val errors = mutableListOf<String>()
          indicator.isIndeterminate = false

          // Taken from every selected node before any deletion, so the statistics cover failed
          // deletions too.
          val infos = toDelete.mapNotNull { (it.second as? RfsAbstractFileNode)?.fileInfo }

          toDelete.map { (parentPath, pathToDelete) ->
            indicator.fraction = (current++).toDouble() / toDelete.size
            val deleteInfo = (pathToDelete as? RfsAbstractFileNode)?.fileInfo
            val parentComponent = parentPath.lastPathComponent as? AbstractTreeNode<*>
            if (parentComponent != null) {
              val componentToDelete = pathToDelete as? AbstractTreeNode<*>
              // A pair is produced only when doDelete succeeds and the node carries fileInfo. A
              // node that is not an RfsAbstractFileNode can still be deleted, but the pane is not
              // told it was removed.
              if (componentToDelete != null && doDelete(componentToDelete, errors, indicator) && deleteInfo != null)
                parentPath to deleteInfo
              else null
            }
            else null
          }.filterNotNull().groupBy { it.first }
            .forEach { (path, actions) -> pane.onNodesRemoved(path, actions.map { it.second }) }

          RfsConnectionUsageCollector.collectDeleteAction(infos, errors.size)
          reportErrorSummary(errors)
        }
      })
    }
  }

  protected abstract fun shouldDelete(toDelete: List<Pair<TreePath, Any>>, project: Project?): Boolean
  protected abstract fun getProgressText(): String
  protected abstract fun doDelete(node: AbstractTreeNode<*>, errors: MutableList<String>, indicator: ProgressIndicator? = null): Boolean

  /**
   * With errors ["a", "b"] the message reads "Delete action failed for:\na\nb\nCheck driver error
   * log for details." An empty list shows nothing.
   */
  protected open fun reportErrorSummary(errors: List<String>) {
    if (errors.isNotEmpty())
      reportActionFailure(text, "$text action failed for:${
        errors.joinToString("\n", "\n", "\n")
      }Check driver error log for details.")
  }
}
