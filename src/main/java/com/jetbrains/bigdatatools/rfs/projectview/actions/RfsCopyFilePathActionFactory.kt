/*
 * Supplies one pane action that copies the external path of the single selected file node to the
 * system clipboard, recording a usage event before copying and reporting a failure when the
 * selection carries no file info.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import java.awt.datatransfer.StringSelection

class RfsCopyFilePathActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project,
                             pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    return listOf(CopyFilePathAction(pane))
  }

  private inner class CopyFilePathAction(private val pane: RfsPaneActionsOwner) : RfsProjectPaneAction("Copy file path to clipboard") {
    override fun actionPerformed(e: AnActionEvent) {
      // update enables this only for exactly one AbstractFileInfoNode, so first() here reads that
      // node.
      val node = pane.selectedValues.first() as? AbstractFileInfoNode
      val info = node?.fileInfo
      if (info != null) {
        RfsConnectionUsageCollector.collectCopyFilePathAction(info)
        CopyPasteManager.getInstance().setContents(StringSelection(info.externalPath()))
        return
      }

      reportActionFailure("Copy path to clipboard")
    }

    override fun update(e: AnActionEvent) {
      e.presentation.isVisible = RfsActionUtil.isVisible(pane)
      // Visibility comes from the shared RfsActionUtil check, while enabling needs exactly one
      // selected file info node.
      e.presentation.isEnabled = pane.selectedValues.size == 1 && pane.selectedValues.first() is AbstractFileInfoNode
    }
  }
}
