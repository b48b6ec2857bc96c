/*
 * Action that clears the output of one paragraph by handing the execution data found for the event
 * to the service.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent

abstract class NotebookClearCellOutputAction() :
  NotebookEditorActionBase("Clear Paragraph Output", "Clear Paragraph Output", null) {
  override fun actionPerformed(event: AnActionEvent) {
    // If getNotebookExecutionData returns null, nothing is cleared and no error is raised.
    service.getNotebookExecutionData(event)?.let { executionData ->
      service.clearCellOutput(executionData)
    }
  }
}
