/*
 * Renames a selected remote file or directory inside its current parent. actionPerformed asks for
 * a new name and checks the parent for a sibling with that name. It builds the new path from the
 * parent path and the name, validates it with the driver, and runs the rename as a background
 * task. On success the pane removes the old child and adds the new name under the same parent tree
 * path. On failure the action records usage and reports the error.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.driver.parentPath
import com.jetbrains.bigdatatools.rfs.driver.presentableName
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsMountNode
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil
import com.jetbrains.bigdatatools.rfs.util.RfsUtil

/**
 * Lets you rename files and directories within a RFS project pane.
 */
class HdfsRenameActionFactory : RfsProjectPaneActionFactory() {

  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    // The single action created here is given the shortcut id "RenameElement".
    return listOf(MyRenameAction(pane, project)).also { it.first().installShortcutId("RenameElement") }
  }

  private class MyRenameAction(val pane: RfsPaneActionsOwner,
                               private val project: Project) : RfsNameOperatingAction("Rename") {

    override fun actionPerformed(e: AnActionEvent) {
      val fileNode = pane.selectedValues.first()
      if (fileNode is RfsAbstractFileNode) {
        val oldInfo = fileNode.fileInfo
        // For directories the returned name already carries a trailing slash.
        val newName = showRenameDialog(oldInfo.name, oldInfo.isDirectory) ?: return

        // Any result other than Success shows a generic conflict dialog; confirming it lets the
        // rename go ahead.
        val dupCheck = RfsFileUtil.checkNewName(oldInfo.parentPath(), fileNode.driver, newName)

        if (dupCheck != RfsFileUtil.Success
            && !RfsFileUtil.showConflictDialog(
            project,
            "Parent directory already contains a ${if (oldInfo.isDirectory) "directory" else "file"} with such name.")) {
          return
        }

        // An unchanged name returns here without starting any background work.
        if (newName == oldInfo.name) return

        // The new path is the parent path joined directly to the new name, with no separator added
        // here.
        val newPath = "${oldInfo.parentPath()}$newName"
        if (!oldInfo.driver.isValidPath(newPath)) {
          Messages.showErrorDialog(
            newPath + " is not a valid name in " + oldInfo.driver.presentableName,
            "Cannot Move File")
          return
        }

        ProgressManager.getInstance().run(
          object : Task.Backgroundable(project, "Renaming ${oldInfo.name} to $newName") {
            override fun run(indicator: ProgressIndicator) {
              // Unlike the move action, this call is made without the task's progress indicator.
              if (oldInfo.renameAsync(newPath, true).executeWithBoolResult()) {
                RfsConnectionUsageCollector.collectRenameAction(oldInfo, true)
                fileNode.refreshFileInfo(newPath)
                // The parent does not change on a rename, so the same parent tree path is used
                // both to remove the old child and to add the new one.
                pane.selectionPaths?.first()?.run {
                  pane.onNodeRemoved(parentPath, oldInfo)
                  pane.onNodeAdded(parentPath, newName)
                }
              }
              else {
                RfsConnectionUsageCollector.collectRenameAction(oldInfo, false)
                reportActionFailure("Rename",
                                    "Rename of ${oldInfo.presentableName} to $newPath failed. Check driver error log for details.")
              }
            }
          }
        )
      }
      else if (fileNode is SimpleRfsMountNode) {
        // do nothing
      }
    }


    override fun update(e: AnActionEvent) {
      e.presentation.isVisible = RfsActionUtil.isVisible(pane) && !onlyRootsSelected(pane)
      e.presentation.isEnabled = e.presentation.isVisible && oneFileNodeSelected(pane)
    }


    /**
     * Returns the typed name, with a slash appended for directories, or null if the dialog is
     * cancelled.
     */
    private fun showRenameDialog(oldName: String, isDirectory: Boolean): String? {
      val dialog = SimpleInputDialog(
        "Rename", "New Name: ", project) { newName: String ->
        when {
          newName.isEmpty() -> pathNotEmpty
          // Rejecting '/' keeps the result a single name, so the item cannot leave its parent.
          newName.contains("/") -> "Name should not contain separator '/'"
          else -> null
        }
      }
      with(dialog) {
        input.text = oldName
        input.selectAll()
        if (builder.showAndGet()) {
          val newName = input.text
          return if (isDirectory) RfsUtil.withSlash(newName) else newName
        }
      }
      return null
    }
  }
}
