/*
 * Action that passes the whole event to the service, which finds and deletes the paragraph.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent

abstract class NotebookDeleteCellAction
  : NotebookEditorActionBase("Delete Paragraph", "Delete Current Paragraph", null) {
  override fun actionPerformed(event: AnActionEvent) {
    service.deleteCell(event)
  }
}
