/*
 * Contributes one project-pane action that permanently empties a Zeppelin trash folder. The action
 * appears only when exactly one trash node is selected. When run, it asks for a yes/no
 * confirmation and then calls the driver's emptyTrash. It reports a failure when that call returns
 * false.
 */
package com.intellij.bigdatatools.zeppelin.drivers.actions

import com.intellij.bigdatatools.zeppelin.drivers.ZeppelinDriver
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinTrashNode
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsNameOperatingAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneActionFactory

class ZeppelinEmptyTrashActionFactory: RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    val zeppelinEmptyTrashAction = EmptyTrashAction(pane, project)
    zeppelinEmptyTrashAction.templatePresentation.description = "Empty Trash"

    return listOf(zeppelinEmptyTrashAction)
  }

  private class EmptyTrashAction(private val pane: RfsPaneActionsOwner, private val project: Project) :
    RfsNameOperatingAction("Empty trash...") {
    override fun update(e: AnActionEvent) {
      // The action is visible only for a single selection that is a trash node, so two selected
      // nodes or one non-trash node hide it.
      e.presentation.isVisible = pane.selectedValues.size == 1 && pane.selectedValues.first() is ZeppelinTrashNode
      e.presentation.isEnabled = e.presentation.isVisible
    }

    override fun actionPerformed(e: AnActionEvent) {
      // Both casts depend on update having allowed exactly one ZeppelinTrashNode, and on that
      // node's driver being a ZeppelinDriver.
      val node = pane.selectedValues.first() as ZeppelinTrashNode
      val zd = node.driver as ZeppelinDriver

      val resultCode = Messages.showYesNoDialog(project, "Notes under trash will be removed permanently.\n" +
                                                         "This cannot be undone. Are you sure?",
                                                "Confirmation", Messages.getWarningIcon())
      // Any answer other than Yes ends the action before the driver is called.
      if (resultCode != Messages.YES)
        return
      // emptyTrash is called on the thread running actionPerformed, with no pooled thread as the
      // move action uses.
      if (!zd.emptyTrash()) {
        reportActionFailure("Empty trash")
      }
    }
  }
}
