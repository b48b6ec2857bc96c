/*
 * Offers a "Save to disk" action that copies the selected remote files and whole mount roots into
 * a local folder the user picks. actionPerformed opens a single-folder chooser and then runs a
 * cancellable background task. The task gathers the selected file nodes and mount roots, builds a
 * util driver for the chosen folder, and asks for confirmation if any names clash. It then copies
 * each item with copyUnder, keeping the running RemoteFsTask in a volatile field so that onCancel
 * can forward cancellation to it. update shows the action only when every selected item has a
 * non-local driver.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.NotificationErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyUnder
import com.jetbrains.bigdatatools.rfs.driver.isLocal
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste.RfsCopyPasteSupport
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.DriverManageable
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.rfs.util.DriverUtil
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import java.io.File
import java.io.IOException

class RfsSaveToDiskActionFactory : RfsProjectPaneActionFactory() {

  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    @Suppress("UNCHECKED_CAST")
    return listOf(RfsSaveToDiskAction(project, pane).apply { templatePresentation.icon = RfsIcons.SAVE })
  }

  class RfsSaveToDiskAction(private val project: Project,
                            private val pane: RfsPaneActionsOwner) : RfsProjectPaneAction("Save to disk") {

    override fun actionPerformed(e: AnActionEvent) {
      // The descriptor allows exactly one folder and no files, jars or multiple choices.
      val fileChooserDescriptor = FileChooserDescriptor(/* chooseFiles = */ false,
                                                        /* chooseFolders = */ true,
                                                        /* chooseJars = */ false,
                                                        /* chooseJarsAsFiles = */ false,
                                                        /* chooseJarContents = */ false,
                                                        /* chooseMultiple = */ false)

      // The callback receives the chosen folder, and only then is the background download task
      // built and started.
      FileChooser.chooseFile(fileChooserDescriptor, project, null) { vf ->
        val backend = object : Task.Backgroundable(project, "Downloading to disk...") {

          // Volatile because run writes this field on the background thread while onCancel reads
          // it from the progress machinery.
          @Volatile
          private var myTask: RemoteFsTask? = null

          // Stripping slashes turns a driver name into one path segment; for example "a/b" becomes
          // "ab".
          private fun Driver.directoryName() = presentableName.replace("/", "")

          override fun run(indicator: ProgressIndicator) {
            // File nodes and mount nodes are gathered separately, and any other selected node type
            // is ignored.
            val nodesToSave: List<AbstractFileInfoNode> = pane.selectedValues.filterIsInstance<AbstractFileInfoNode>()
            val rootNodesToSave: List<RfsMountNode> = pane.selectedValues.filterIsInstance<RfsMountNode>()
            val fileInfosToSave = nodesToSave.map { it.fileInfo }

            // Mount nodes without a rootInfo are dropped silently.
            val rootInfosToSave = rootNodesToSave.mapNotNull { it.rootInfo }
            val driverNamesToSave = rootInfosToSave.map { it.driver.directoryName() }

            val targetFile: File = RfsFileUtil.convertToIOFile(vf)
            val utilDriver: Driver? = DriverUtil.createUtilDriver(targetFile)
            RfsConnectionUsageCollector.collectSaveToDiskAction(infos = fileInfosToSave + rootInfosToSave)

            // If no util driver can be made for the folder, the task ends here after recording
            // statistics, having copied nothing.
            val destInfo: FileInfo = utilDriver?.homeInfo ?: return

            val pasteConflicts = RfsCopyPasteSupport.getPasteConflicts(destInfo, fileInfosToSave)
            // A mount root clashes when the destination already lists an entry named like its
            // directory name; a null listing counts as no clash.
            val rootsConflicts = destInfo.driver.listStatus(destInfo.path)?.filter { it.name in driverNamesToSave } ?: listOf()
            val conflicts = pasteConflicts + rootsConflicts
            // The dialog appears only when there is at least one clash, because of short-circuit
            // evaluation.
            if (conflicts.isEmpty() || RfsActionUtil.askInConfirmationDialog(project = project,
                                                                             info = destInfo)) {

              // Creates the chosen folder, with any missing parents, before copying into it.
              if (!targetFile.exists()) {
                targetFile.parentFile?.mkdirs()
                targetFile.mkdir()
              }


              // Copies run one after another, and myTask is replaced each time so that a cancel
              // reaches the copy in progress.
              fileInfosToSave.forEach {
                myTask = it.copyUnder(destInfo, true)
                myTask?.executeWithBoolResult(indicator)
              }

              rootInfosToSave.forEach {
                // Each mount root is copied into its own subfolder, named by directoryName, under
                // the destination path.
                val targetPath = RfsUtil.withSlash(destInfo.path) + it.driver.directoryName()
                val destDriver = destInfo.driver
                destDriver.mkdir(targetPath)
                val newLocal = destDriver.getFileStatus(targetPath)
                if (newLocal != null) {
                  myTask = it.copyUnder(newLocal, true)
                  // Any non-null result, true or false, ends this root's iteration. The error
                  // below is raised only when the subfolder status is missing or the copy returns
                  // null.
                  myTask?.executeWithBoolResult(indicator)?.let { return@forEach }
                }

                NotificationErrorHandler.handleError(
                  IOException("Failed to access local base directory ${destDriver.getAbsolutePath(targetPath)}"))
              }
            }
          }

          // Cancels only the most recently assigned task, and does nothing if no copy has started
          // yet.
          override fun onCancel() {
            myTask?.onCancel()
          }
        }

        ProgressManager.getInstance().run(backend)
      }
    }

    override fun update(e: AnActionEvent) {
      val selected = pane.selectedValues
      e.presentation.isVisible = selected.isNotEmpty()
              && RfsActionUtil.isVisible(pane)
              && selected.all {
        (it as? DriverManageable)?.driver?.isLocal() == false
      }
      // Enabled state simply mirrors visibility.
      e.presentation.isEnabled = e.presentation.isVisible
    }
  }
}
