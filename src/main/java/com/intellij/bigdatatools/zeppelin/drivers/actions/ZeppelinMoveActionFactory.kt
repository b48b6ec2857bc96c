/*
 * Contributes a Move action that relocates one Zeppelin note or folder to a path the user types.
 * The action is visible when every selected node is a simple file or folder, but enabled only for
 * a single selection. When run, it pre-fills a dialog with the node's current full path and
 * validates the answer with checkNotebookName. It then renames on a pooled thread. On success it
 * removes the old node from the pane and refreshes the new path; otherwise it reports the failure.
 */
package com.intellij.bigdatatools.zeppelin.drivers.actions

import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinFileNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinMountNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinSimpleDirectoryNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinSimpleFileNode
import com.intellij.openapi.actionSystem.AnActionEvent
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
import com.jetbrains.bigdatatools.util.executeOnPooledThread

class ZeppelinMoveActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    val moveAction = MyMoveAction(pane, project)
    // Binds the action to the shortcut registered under the Move id.
    moveAction.installShortcutId("Move")

    return listOf(moveAction)
  }

  private class MyMoveAction(private val pane: RfsPaneActionsOwner, private val project: Project) :
    RfsNameOperatingAction("Move...") {
    override fun update(e: AnActionEvent) {
      // all is true for an empty selection, so with nothing selected the action is visible but
      // disabled by the size check below.
      val visible = pane.selectedValues.all { it is ZeppelinSimpleFileNode || it is ZeppelinSimpleDirectoryNode }
      e.presentation.isVisible = visible
      e.presentation.isEnabled = visible && pane.selectedValues.size == 1
    }

    override fun actionPerformed(e: AnActionEvent) {
      // Only the first selected tree path is used; its parent path is needed later to remove the
      // old node from the pane.
      val selectionPath = pane.selectionPaths?.first()
      val node = selectionPath?.lastPathComponent

      when {
        // Notes and folders are moved; a null node or any other node type does nothing.
        node is ZeppelinFileNode || node is ZeppelinSimpleDirectoryNode -> {
          val selectedNode = (node as RfsAbstractFileNode) // file OR dir, not mount
          val fileInfo = selectedNode.fileInfo
          // The full path, not just the name, becomes the dialog default, so the user edits the
          // whole location.
          val oldName = fileInfo.path

          // A null result means the dialog was cancelled, which ends the action.
          val newName = showMoveDialog(oldName, if (node is ZeppelinFileNode) "note" else "folder") ?: return
          val checkResult = checkNotebookName(newName)
          if (checkResult is RfsFileUtil.Fail) {
            Messages.showErrorDialog(checkResult.message, "Cannot Move Note")
            return
          }

          // The dialog and name validation above run on the calling thread; only the rename and
          // the pane updates run on the pooled thread.
          executeOnPooledThread {
            val isOperationOK = selectedNode.fileInfo.rename(newName, true)

            if (!isOperationOK) {
              reportActionFailure("Move of ${selectedNode.fileInfo.presentableName} to ${newName} failed. Check driver error log for details.")
            }
            else {
              pane.onNodeRemoved(selectionPath!!.parentPath, selectedNode.fileInfo)
              // The new path is split on '/' with empty pieces dropped, so "/NoteDirA/Note1" gives
              // [NoteDirA, Note1] and a leading or doubled slash adds no segment.
              pane.updateNodeForPath(fileInfo.driver,
                                     newName.split("/").filter { it.isNotEmpty() })
            }
          }
        }
        node is ZeppelinMountNode -> {
          // mount nodes are not moved
        }
      }
    }

    /**
     * Returns the edited text when the dialog is confirmed, or null otherwise; the old path is
     * preselected so typing replaces it.
     */
    private fun showMoveDialog(oldName: String, type: String): String? {
      val dialog = SimpleInputDialog("Move $type", "New Path: ", project,
                                     "Use '/' to create folders. Example: /NoteDirA/Note1")
      dialog.input.text = oldName
      dialog.input.selectAll()
      return if (dialog.builder.showAndGet()) dialog.input.text else null
    }

  }
}
