/*
 * Action that moves the caret and scroll position to the next paragraph.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent

abstract class NotebookSelectCellBelowAction
  : NotebookEditorActionBase("Select Paragraph Below", "Go to the Next Paragraph", null) {
  override fun actionPerformed(event: AnActionEvent) {
    // With no paragraph found nothing happens; otherwise getNextOffset is passed as the function
    // that picks the target offset.
    event.getPsiCell()?.let { cell ->
      service.setCaretAndScrollPosition(cell, event, service::getNextOffset)
    }
  }
}
