/*
 * Adds a single "Clear output..." action to the remote file pane. It asks for confirmation and
 * then clears the stored output of one selected note. update controls when the action is offered,
 * and actionPerformed does the confirmation and the clearing.
 */
package com.intellij.bigdatatools.zeppelin.drivers.actions

import com.intellij.bigdatatools.zeppelin.drivers.fileinfo.ZeppelinFileInfo
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinFileNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinSimpleFileNode
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsNameOperatingAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneAction
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsProjectPaneActionFactory

class ZeppelinClearOutputActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> {
    val action = ClearOutputAction(pane, project)
    action.templatePresentation.description = "Clear Note Output"
    return listOf(action)
  }

  private class ClearOutputAction(private val pane: RfsPaneActionsOwner,
                                  private val project: Project) : RfsNameOperatingAction("Clear output...") {

    override fun actionPerformed(e: AnActionEvent) {
      // Only the first selected value is read. update enables the action just for a single
      // selection, so this is that node.
      val selectedNode = pane.selectedValues.first() as ZeppelinFileNode

      val result = Messages.showYesNoDialog(project,
                                            "Do you want to clear all output?",
                                            "Confirmation",
                                            Messages.getQuestionIcon())
      // Any answer other than Yes, including closing the dialog, leaves the note untouched.
      if (result != Messages.YES) return

      (selectedNode.fileInfo as? ZeppelinFileInfo)?.clearOutput()
    }

    override fun update(e: AnActionEvent) {
      // all is true on an empty selection, but the next line still disables the action in that
      // case because the size is 0.
      e.presentation.isVisible = pane.selectedValues.all { it is ZeppelinSimpleFileNode }
      e.presentation.isEnabled = pane.selectedValues.size == 1
    }
  }
}
