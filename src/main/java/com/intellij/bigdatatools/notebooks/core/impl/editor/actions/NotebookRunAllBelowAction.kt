/*
 * Action that hands the event to the service's runAllBelow; which paragraphs actually run is
 * decided there.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent

abstract class NotebookRunAllBelowAction()
  : NotebookEditorActionBase(
  "Run All Below",
  "Run This Paragraph and All Paragraphs Below It",
  null
) {

  override fun actionPerformed(event: AnActionEvent){
    service.runAllBelow(event)
  }
}
