/*
 * Action that asks the service to stop the current paragraph's execution, after saving open
 * documents.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileDocumentManager

abstract class NotebookStopCellAction()
  : NotebookEditorActionBase("Stop Paragraph", "Stop Paragraph Execution", AllIcons.Actions.Pause) {
  override fun actionPerformed(event: AnActionEvent) {
    // Saves every open document even though it only stops execution, the same way the run actions
    // do.
    FileDocumentManager.getInstance().saveAllDocuments()
    service.stopCell(event)
  }
}
