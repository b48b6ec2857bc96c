/*
 * Action that runs the current paragraph through the service's runCell, after saving open
 * documents.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileDocumentManager

abstract class NotebookRunCellAction()
  : NotebookEditorActionBase("Run Paragraph", "Run Paragraph Code", AllIcons.Actions.Execute) {
  override fun actionPerformed(event: AnActionEvent) {
    // Every open document is saved before the run starts, not just this notebook.
    FileDocumentManager.getInstance().saveAllDocuments()
    service.runCell(event)
  }
}
