/*
 * Builds one rename action for the project pane and binds it to the IDE's standard rename
 * shortcut. When invoked, the action takes the first selected tree node and asks for a new name in
 * a dialog prefilled with the old one. It checks that name, joins it to the parent part of the
 * node's path, and renames on a pooled thread. Only after a successful rename does it swap the old
 * child for the new name under the same parent in the pane.
 */
package com.intellij.bigdatatools.zeppelin.drivers.actions

import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinFileNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinMountNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinSimpleDirectoryNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinSimpleFileNode
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.driver.presentableName
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsNameOperatingAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneActionFactory
import com.jetbrains.bigdatatools.rfs.projectview.actions.SimpleInputDialog
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil

class ZeppelinRenameActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    val rename = RenameAction(pane, project)
    rename.installShortcutId("RenameElement")
    return listOf(rename)
  }

  private class RenameAction(private val pane: RfsPaneActionsOwner, private val project: Project) :
    RfsNameOperatingAction("Rename...") {

    override fun actionPerformed(e: AnActionEvent) {
      val selectedPath = pane.selectionPaths?.first()
      val selectedNode = selectedPath?.lastPathComponent
      when (selectedNode) {
        is ZeppelinFileNode, is ZeppelinSimpleDirectoryNode -> {
          // Both matched node types are handled as RfsAbstractFileNode here, so their fileInfo
          // provides the path and name used below.
          val rfsNode = selectedNode as RfsAbstractFileNode
          val fileInfo = rfsNode.fileInfo
          // the new name keeps the parent part of the original path
          val prefix = fileInfo.path.removeSuffix(fileInfo.name)
          // A null from the dialog means it was cancelled, and the elvis return stops before any
          // check or rename; the dialog title says "note" or "folder" depending on the node type.
          val newName = showRenameDialog(fileInfo.name, if (selectedNode is ZeppelinFileNode) "note" else "folder")?.let {
            val checkResult = checkNotebookNameInRename(it)
            // A Fail result shows an error dialog and returns, so an invalid name never reaches
            // the driver.
            if (checkResult is RfsFileUtil.Fail) {
              Messages.showErrorDialog(checkResult.message, "Cannot Rename Note")
              return
            }
            // For example, path "dir/old" with name "old" gives prefix "dir/", and typing "new"
            // yields "dir/new".
            prefix + it
          } ?: return

          // The rename runs off the calling thread, so failure is reported from the pooled thread
          // and the pane is updated from there.
          ApplicationManager.getApplication().executeOnPooledThread {
            if (!rfsNode.fileInfo.rename(newName, true)) {
              reportActionFailure(
                "Rename of ${rfsNode.fileInfo.presentableName} to $newName failed. Check driver error log for details.")
            }
            else {
              // The old child is removed under the parent path, and then the new name is added
              // under that same parent; the selected path is known to be non-null because the node
              // was taken from it.
              pane.onNodeRemoved(selectedPath!!.parentPath, rfsNode.fileInfo)
              pane.onNodeAdded(selectedPath.parentPath, newName)
            }
          }
        }
        is ZeppelinMountNode -> {
          // mount nodes are not renamed
        }
      }
    }

    override fun update(e: AnActionEvent) {
      // An empty selection makes all() true, so the action is visible but disabled by the size
      // check.
      val isVisible = pane.selectedValues.all { it is ZeppelinSimpleFileNode || it is ZeppelinSimpleDirectoryNode }
      e.presentation.isVisible = isVisible
      e.presentation.isEnabled = isVisible && pane.selectedValues.size == 1
    }

    /**
     * Returns the edited text on OK and null otherwise; the old name is preselected so typing
     * replaces it.
     */
    private fun showRenameDialog(oldName: String, type: String): String? {
      val dialog = SimpleInputDialog("Rename $type", "New Name: ", project,
                                     "Name cannot contain '/' symbol. \nFor move please use \"Move...\" action.")
      dialog.input.text = oldName
      dialog.input.selectAll()
      return if (dialog.builder.showAndGet()) dialog.input.text else null
    }
  }
}
