/*
 * Action that clears the outputs of all paragraphs by passing the event's execution data to the
 * service's clearAllOutputs.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent

abstract class NotebookClearOutputsAction() :
  NotebookEditorActionBase("Clear Outputs", "Clear All Paragraphs Outputs", null) {
  override fun actionPerformed(event: AnActionEvent) {
    // If no execution data is found for the event, the action silently does nothing.
    service.getNotebookExecutionData(event)?.let { executionData ->
      service.clearAllOutputs(executionData)
    }
  }
}
