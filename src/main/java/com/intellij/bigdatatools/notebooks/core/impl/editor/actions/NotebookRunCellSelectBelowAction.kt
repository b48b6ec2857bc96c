/*
 * Action that runs the current paragraph and then moves on to the next one, both done by
 * runCellAndSelectBelow.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileDocumentManager

abstract class NotebookRunCellSelectBelowAction()
  : NotebookEditorActionBase(
  "Run Paragraph and Select Below",
  "Run Paragraph Code and Go to the Next Paragraph",
  null
) {
  override fun actionPerformed(event: AnActionEvent) {
    // Every open document is saved first, as the plain run action does, before the service is
    // called.
    FileDocumentManager.getInstance().saveAllDocuments()
    service.runCellAndSelectBelow(event)
  }
}
