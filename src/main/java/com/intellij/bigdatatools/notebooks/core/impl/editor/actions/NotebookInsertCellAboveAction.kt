/*
 * Action that asks the service to add an empty paragraph, passing ABOVE as the side to insert on.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent

abstract class NotebookInsertCellAboveAction()
  : NotebookEditorActionBase("Insert Paragraph Above", "Insert Paragraph Above", null) {
  override fun actionPerformed(event: AnActionEvent) {
    service.insertNewEmptyCell(event, InsertionDestination.ABOVE)
  }
}
