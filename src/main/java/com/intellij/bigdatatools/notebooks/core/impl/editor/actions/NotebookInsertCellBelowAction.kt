/*
 * Action that asks the service to add an empty paragraph, passing BELOW as the side to insert on.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent

abstract class NotebookInsertCellBelowAction()
  : NotebookEditorActionBase("Insert Paragraph Below", "Insert Paragraph Below", null) {
  override fun actionPerformed(event: AnActionEvent) {
    service.insertNewEmptyCell(event, InsertionDestination.BELOW)
  }
}
