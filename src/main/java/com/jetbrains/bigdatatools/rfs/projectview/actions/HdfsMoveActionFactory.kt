/*
 * Moves a selected remote file or directory to a new path that the user types. actionPerformed
 * takes the first selected node and asks for a path through showRenameDialog, which checks and
 * canonicalizes the input. It then checks the path with the driver and for conflicts, and runs the
 * rename as a background task. On success it records usage, refreshes the node and updates the
 * pane tree. On failure it records usage and reports the error. update shows the action unless
 * only roots are selected, and enables it only when one file node is selected.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsMountNode
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil
import com.jetbrains.bigdatatools.rfs.util.RfsUtil

class HdfsMoveActionFactory : RfsProjectPaneActionFactory() {

  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    // The single action created here is given the shortcut id "Move".
    return listOf(MyMoveAction(pane, project)).also { it.first().installShortcutId("Move") }
  }

  private class MyMoveAction(val pane: RfsPaneActionsOwner, private val project: Project) : RfsNameOperatingAction("Move") {
    override fun actionPerformed(e: AnActionEvent) {
      // Only the first selected node is used; update enables the action only when
      // oneFileNodeSelected holds.
      val fileNode = pane.selectedValues.first()
      if (fileNode is RfsAbstractFileNode) {
        val oldInfo = fileNode.fileInfo
        // A null result means the dialog was cancelled, so nothing happens.
        val newPath = showRenameDialog(oldInfo) ?: return

        if (!oldInfo.driver.isValidPath(newPath)) {
          Messages.showErrorDialog(
            "$newPath is not a valid name in ${oldInfo.driver.presentableName}",
            "Cannot Move File"
          )
          return
        }

        // A Fail result does not stop the move by itself, because confirming the conflict dialog
        // lets it go ahead.
        val checkRes = RfsFileUtil.checkNewPath(newPath, oldInfo.driver, oldInfo.isDirectory)
        if (checkRes is RfsFileUtil.Fail
            && !RfsFileUtil.showConflictDialog(project, checkRes.message)
        ) {
          return
        }

        // An unchanged path returns here, after the checks, without starting any background work.
        if (newPath == oldInfo.path) return

        ProgressManager.getInstance().run(
          object : Task.Backgroundable(
            project,
            "Moving ${oldInfo.path} to $newPath"
          ) {
            override fun run(indicator: ProgressIndicator) {
              // The outcome is read as a boolean on the background thread, and the task's
              // indicator is passed along.
              val success =
                oldInfo.renameAsync(newPath, true).executeWithBoolResult(indicator)
              if (success) {
                RfsConnectionUsageCollector.collectMoveAction(oldInfo, true)
                fileNode.refreshFileInfo(newPath)
                // Without a selection path the tree is left as it is; otherwise the old entry is
                // removed under its parent tree path and the new location is refreshed.
                pane.selectionPaths?.first()?.run {
                  pane.onNodeRemoved(parentPath, oldInfo)
                  // The path is split into its non-empty segments, so "/data/logs/" gives ["data",
                  // "logs"].
                  pane.updateNodeForPath(oldInfo.driver, newPath.split("/").filter { it.isNotEmpty() })
                }
              }
              else {
                RfsConnectionUsageCollector.collectMoveAction(oldInfo, false)
                reportActionFailure(
                  "Move",
                  "Move of ${oldInfo.path} to $newPath failed. Check driver error log for details."
                )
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
      // Enabled always implies visible, so a hidden action is never enabled.
      e.presentation.isEnabled = e.presentation.isVisible && oneFileNodeSelected(pane)
    }

    /**
     * Returns the canonical new path, with a trailing slash for directories, or null if the dialog
     * is cancelled.
     */
    private fun showRenameDialog(oldFileInfo: FileInfo): String? {
      val oldFilePath = oldFileInfo.path
      val driver = oldFileInfo.driver
      val dialog = SimpleInputDialog(
        "Move", "New Path: ", project, PATH_HINT
      ) { nonCanonPath: String ->
        val newPath = driver.toCanonicalPath(nonCanonPath)
        when {
          // Non-empty input that canonicalizes to an empty string would point at the driver root,
          // so it gets its own message.
          newPath.isEmpty() && nonCanonPath.isNotEmpty() -> {
            "Can't replace driver root (path in canonical form is empty)"
          }
          newPath.isEmpty() -> pathNotEmpty
          newPath.contains("//") -> {
            "Double slashes are not allowed in path"
          }
          oldFileInfo.isFile() && newPath.endsWith("/") -> {
            "File path should not end with '/'"
          }
          // With old path "/data/dir", "/data/dir/sub" starts with "/data/dir/" and is rejected,
          // while "/data/dir" itself is not.
          newPath != oldFilePath && newPath.startsWith(RfsUtil.withSlash(oldFilePath)) -> {
            "Can not move directory into itself"
          }
          else -> null
        }
      }
      with(dialog) {
        input.text = oldFilePath
        input.selectAll()
        if (builder.showAndGet()) {
          val nonCanon = input.text
          val newPath = driver.toCanonicalPath(nonCanon)
          // The returned path is canonicalized again, because the validator's result is not kept.
          return if (oldFileInfo.isDirectory) RfsUtil.withSlash(newPath) else newPath
        }
      }
      return null
    }
  }
}
