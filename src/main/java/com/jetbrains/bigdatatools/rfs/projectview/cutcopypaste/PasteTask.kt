/*
 * Pastes remote file-system entries into one destination as a background task, moving an entry
 * when allowed and RfsCopyPasteSupport.isMove agrees and copying it otherwise. Each move or copy
 * is a RemoteFsTask executed against the progress indicator and kept so cancellation can reach it.
 * Entries whose task fails, or for which no copy task is created, are gathered into one warning
 * notification. Afterwards the pane, if present, is told which nodes were added under the
 * destination and which moved nodes to drop from their old parents.
 */
package com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task.Backgroundable
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyUnder
import com.jetbrains.bigdatatools.rfs.driver.presentableName
import com.jetbrains.bigdatatools.rfs.driver.renameUnder
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.tree.TreePath

class PasteTask(project : Project?,
                private val pane: RfsPaneActionsOwner?,
                private val taskName: String,
                private val destInfo: FileInfo,
                private val destPath: TreePath?,
                private val pathsAndInfosForPaste: List<Pair<TreePath, FileInfo>>,
                private val allowMove: Boolean,
                private val overwrite: Boolean = false) : Backgroundable(project, taskName) {
  /**
   * Copy-on-write lets onCancel iterate it from another thread while run is still adding tasks,
   * without a ConcurrentModificationException.
   */
  private val initializedTasks = CopyOnWriteArrayList<RemoteFsTask>()

  private val failures = mutableListOf<FileInfo>()

  /**
   * Builds a new task with the same inputs and a different overwrite flag, so it starts with empty
   * task and failure lists.
   */
  fun withOverwrite(newValue: Boolean): PasteTask =
    PasteTask(project, pane, taskName, destInfo, destPath, pathsAndInfosForPaste, allowMove, newValue)

  override fun run(indicator: ProgressIndicator) {
    indicator.isIndeterminate = true
    val movedPaths = mutableListOf<Pair<TreePath, FileInfo>>()

    pathsAndInfosForPaste.forEach { (path, originFileInfo) ->
      val isMove = allowMove && RfsCopyPasteSupport.isMove(originFileInfo, destInfo)
      if (isMove) {
        doMove(indicator, path, originFileInfo, movedPaths, overwrite)
      }
      else {
        doCopy(indicator, originFileInfo, overwrite)
      }
    }

    if (failures.isNotEmpty()) {
      reportError(failures, taskName)
    }

    // Without a pane there is no tree to refresh, and errors have already been reported by this
    // point.
    if (pane == null) return

    if (destPath != null) {
      val fileInfosNames = pathsAndInfosForPaste.map { it.second.name }
      pane.onNodesAdded(destPath, fileInfosNames)
    }

    // Removals are batched per former parent, e.g. moves of /a/x and /a/y become one
    // onNodesRemoved call for /a carrying both infos.
    movedPaths
      .groupBy { it.first.parentPath }
      .forEach { (parentPath, infos) ->
        pane.onNodesRemoved(parentPath, infos.map { it.second })
      }
  }

  override fun onCancel() {
    initializedTasks.forEach { it.onCancel() }
  }

  private fun doMove(indicator: ProgressIndicator,
                     originalPath: TreePath,
                     originFileInfo: FileInfo,
                     movedPaths: MutableList<Pair<TreePath, FileInfo>>,
                     overwrite: Boolean) {
    title = title("Moving:", originFileInfo, destInfo)

    val t = originFileInfo.renameUnder(destInfo.path, overwrite)

    initializedTasks.add(t)
    val isSuccessful = t.executeWithBoolResult(indicator)

    // Only a successful move is recorded for removal from its old parent node; a failed one goes
    // to failures instead.
    if (isSuccessful) {
      movedPaths.add(Pair(originalPath, originFileInfo))
    }
    else {
      failures.add(originFileInfo)
      t.onCancel()
    }
  }

  private fun doCopy(indicator: ProgressIndicator, originFileInfo: FileInfo, overwrite: Boolean) {
    title = title("Copying:", originFileInfo, destInfo)

    val copyTask = originFileInfo.copyUnder(destInfo, overwrite)

    // A null task means copyUnder could not set up the copy, which counts as a failure just like a
    // failed run.
    if (copyTask != null) {
      initializedTasks.add(copyTask)
      val isSuccessful = copyTask.executeWithBoolResult(indicator)
      if (!isSuccessful) {
        failures.add(originFileInfo)
        copyTask.onCancel()
      }
    }
    else {
      failures.add(originFileInfo)
    }
  }

  private fun title(prefix: String, originInfo: FileInfo, destInfo: FileInfo): String =
    "$prefix ${originInfo.name} to " + if (destInfo.path.isEmpty()) {
      destInfo.driver.presentableName
    }
    else {
      destInfo.name
    }

  private fun reportError(errorFiles: Collection<FileInfo>, name: String) {
    val errors =
      errorFiles.joinToString("\n", "\n", "\n") { it.presentableName }

    @Suppress("UnstableApiUsage")
    val notification = Notification("REMOTE_FS_ACTION",
                                    name,
                                    "$name failed to process the following files:${errors}Check driver error log for details.",
                                    NotificationType.WARNING)
    Notifications.Bus.notify(notification)
  }
}
