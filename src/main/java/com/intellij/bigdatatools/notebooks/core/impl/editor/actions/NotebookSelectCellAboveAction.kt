/*
 * Action that moves the caret and scroll position to the previous paragraph.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent

abstract class NotebookSelectCellAboveAction
  : NotebookEditorActionBase("Select Paragraph Above", "Go to the Previous Paragraph", null) {
  override fun actionPerformed(event: AnActionEvent) {
    // With no paragraph found nothing happens; otherwise getPreviousOffset is passed as the
    // function that picks the target offset.
    event.getPsiCell()?.let { cell ->
      service.setCaretAndScrollPosition(cell, event, service::getPreviousOffset)
    }
  }
}
