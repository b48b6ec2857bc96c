/*
 * Offers a "Restore all..." action on the trash node that restores the whole trash through the
 * node's driver. The action asks for a yes/no confirmation first and reports a failure if the
 * driver returns false. update makes it visible and enabled only when exactly one item is selected
 * and that item is a ZeppelinTrashNode. actionPerformed relies on that check for its cast and
 * takes the first selected value.
 */
package com.intellij.bigdatatools.zeppelin.drivers.actions

import com.intellij.bigdatatools.zeppelin.drivers.ZeppelinDriver
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinTrashNode
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsNameOperatingAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneActionFactory

class ZeppelinRestoreAllActionFactory : RfsProjectPaneActionFactory() {

  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    val restoreAll = RestoreAllAction(pane, project)
    restoreAll.templatePresentation.description = "Restore All"
    restoreAll.templatePresentation.icon = AllIcons.Diff.Revert
    return listOf(restoreAll)
  }

  private class RestoreAllAction(private val pane: RfsPaneActionsOwner, private val project: Project) :
    RfsNameOperatingAction("Restore all...") {

    override fun actionPerformed(e: AnActionEvent) {
      // The node cast depends on update having limited the selection; the driver is cast to
      // ZeppelinDriver without a check.
      val node = pane.selectedValues.first() as ZeppelinTrashNode
      val zeppelinDriver = node.driver as ZeppelinDriver

      val answer = Messages.showYesNoDialog(
        project,
        "Are you sure want to restore all notes in the trash?\n\nFolders and notes in the trash will be merged into their original position.",
        "Confirmation",
        Messages.getQuestionIcon())

      // Any answer other than YES, including closing the dialog, leaves the trash untouched.
      if (answer != Messages.YES)
        return

      // The driver is called directly inside actionPerformed, not on a pooled thread as rename
      // does.
      val result = zeppelinDriver.restoreAllFromTrash()
      if (!result)
        // Only the label "Restore all" is passed, with no per-item detail.
        reportActionFailure("Restore all")
    }

    override fun update(e: AnActionEvent) {
      e.presentation.isVisible = pane.selectedValues.size == 1 && pane.selectedValues.first() is ZeppelinTrashNode
      e.presentation.isEnabled = e.presentation.isVisible
    }
  }
}
