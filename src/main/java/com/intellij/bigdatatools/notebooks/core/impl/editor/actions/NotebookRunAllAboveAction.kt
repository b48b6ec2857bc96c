/*
 * Action that hands the event to the service's runAllAbove; which paragraphs actually run is
 * decided there.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent

abstract class NotebookRunAllAboveAction()
  : NotebookEditorActionBase(
  "Run All Above",
  "Run All Paragraphs Above (but not Including) This Paragraph",
  null
) {

  override fun actionPerformed(event: AnActionEvent) {
    service.runAllAbove(event)
  }
}
