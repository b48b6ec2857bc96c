/*
 * Adds one pane action that reveals a selected local entry in the system file manager. update
 * shows and enables it only for exactly one selected AbstractFileInfoNode whose driver is local.
 * actionPerformed repeats the locality check and turns the external path into a java.io.File. If
 * the file exists, it records usage and opens the file or directory.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.ide.actions.ShowFilePathAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.isLocal
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import java.io.File

class RfsShowInFileManagerActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> = listOf(MyShowInManagerAction(pane))

  private class MyShowInManagerAction(private val pane: RfsPaneActionsOwner) : RfsProjectPaneAction("Show in File manager")  {

    override fun actionPerformed(e: AnActionEvent) {
      val selectedValue = pane.selectedValues.first()
      if (selectedValue is AbstractFileInfoNode) {
        if (!selectedValue.driver.isLocal())
          // Non-local entries have no path on this machine, so the action returns without doing
          // anything.
          return
        val file = File(selectedValue.fileInfo.externalPath())
        if (!file.exists())
          // If the path no longer exists, the action returns quietly and no usage is recorded.
          return

        RfsConnectionUsageCollector.collectShowInFileManagerAction(selectedValue.fileInfo)
        // A directory is opened directly, while a regular file goes through openFile.
        if (file.isDirectory)
          ShowFilePathAction.openDirectory(file)
        else
          ShowFilePathAction.openFile(file)
      }
    }

    override fun update(e: AnActionEvent) {
      val valid = if (pane.selectedValues.size == 1) {
        val driver = (pane.selectedValues.first() as? AbstractFileInfoNode)?.driver
        driver != null && driver.isLocal()
      }
      else {
        false
      }
      e.presentation.isEnabled = valid
      e.presentation.isVisible = valid
    }
  }
}
