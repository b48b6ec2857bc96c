/*
 * Provides one pane action that copies local files or folders chosen on disk into the selected
 * remote directory or mount root. The chooser callback finds the target from the pane selection,
 * then a background task turns each chosen local path into a FileInfo through a utility driver. It
 * asks for confirmation when names conflict, records usage statistics and copies the items one by
 * one. The copy now running is kept in a volatile field so that cancelling from the progress UI
 * can reach it, and update shows the action only for a single non-local directory or mount node.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.ide.highlighter.ArchiveFileType
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyUnder
import com.jetbrains.bigdatatools.rfs.driver.isLocal
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste.RfsCopyPasteSupport
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.DriverManageable
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsMountNode
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.rfs.util.DriverUtil
import java.io.File

class RfsUploadFromDiskActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    return listOf(RfsUploadFromDiskAction(project, pane).apply {
      templatePresentation.icon = RfsIcons.DOWNLOAD
    })
  }

  class RfsUploadFromDiskAction(val project: Project, val pane: RfsPaneActionsOwner)
    : RfsProjectPaneAction("Upload from disk") {
    override fun actionPerformed(e: AnActionEvent) {
      // Hidden and ignored entries are listed as well, so nothing on disk is filtered out of the
      // chooser.
      FileChooser.chooseFiles(FileChooserDescriptor(true, true, true, true, false, true)
                                .withDescription("Select files to upload").withHideIgnored(false).withShowHiddenFiles(true),
                              project, null) { files ->

        val fileInfo: FileInfo = pane.selectionPaths?.first()?.lastPathComponent.let {
          // The target is taken from the first selected path: a file node gives its FileInfo and a
          // mount node its root info. Any other node, or no selection, ends the callback without
          // uploading.
          when (it) {
            is AbstractFileInfoNode -> it.fileInfo
            is SimpleRfsMountNode -> it.rootInfo
            else -> null
          }
        } ?: return@chooseFiles

        // Because update allows only directory or mount nodes, the target is expected to be a
        // directory; the assert checks this only when JVM assertions are enabled.
        assert(fileInfo.isDirectory)
        val copyTask = object : Task.Backgroundable(project, "Uploading from disk...") {
          // This field is written by the worker thread and read by onCancel on another thread,
          // which is why it is volatile; it holds only the task for the current item.
          @Volatile
          var currentTask: RemoteFsTask? = null
          override fun run(indicator: ProgressIndicator) {
            // mapNotNull drops any chosen file that has no canonical path, gets no utility driver,
            // or has no status.
            val fileInfosToCopy = files.mapNotNull {
              // Archives are chosen by their root, so strip the "!/" to get the archive file itself
              val archivePath = if (it.fileType is ArchiveFileType) {
                // For example, a path ending in "data.zip!/" becomes the path ending in
                // "data.zip".
                it.canonicalPath?.removeSuffix("!/")
              }
              else {
                it.canonicalPath
              }
              archivePath?.let { jPath ->
                val jFile = File(jPath)
                // The status is read through a driver rooted at the file's parent folder, looking
                // the file up by its bare name.
                val driver = DriverUtil.createUtilDriver(jFile.parentFile)
                driver?.getFileStatus(jFile.name)
              }
            }
            // The dialog appears only when at least one name conflicts, and declining it stops the
            // whole upload before anything is copied.
            if (RfsCopyPasteSupport.getPasteConflicts(fileInfo, fileInfosToCopy)
                .isNotEmpty() && !RfsActionUtil.askInConfirmationDialog(project, fileInfo)) {
              return
            }
            RfsConnectionUsageCollector.collectUploadFromDiskAction(fileInfo.driver, fileInfosToCopy)
            // Items are copied one after another. Each task replaces the previous one in
            // currentTask before it runs, so cancelling reaches the item in progress.
            for (fileInfoToCopy in fileInfosToCopy) {
              currentTask = fileInfoToCopy.copyUnder(fileInfo, true)
              currentTask?.executeWithBoolResult(indicator)
            }
          }

          // Items that were already copied are left in place; only the current copy is told to
          // cancel.
          override fun onCancel() {
            currentTask?.onCancel()
          }
        }
        ProgressManager.getInstance().run(copyTask)
      }
    }

    override fun update(e: AnActionEvent) {
      val selected = pane.selectedValues

      // For example, a single mount node whose driver is local hides the action, and so does a
      // selection of two directories.
      e.presentation.isVisible = selected.size == 1 && (selected[0] is SimpleRfsDirectoryNode || selected[0] is SimpleRfsMountNode) && (selected[0] as? DriverManageable)?.driver?.isLocal() == false
      e.presentation.isEnabled = e.presentation.isVisible
    }
  }
}
