/*
 * Action that runs every paragraph of the notebook through the service's runAll, with its own rule
 * for when it is enabled.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.psi.NotebookPsiFile
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project

abstract class NotebookRunAllAction()
  : NotebookEditorActionBase("Run All", "Run All Paragraphs in the Notebook", AllIcons.Actions.Execute) {
  override fun actionPerformed(event: AnActionEvent) {
    service.runAll(event)
  }

  /**
   * Overrides the base check: it needs a project outside dumb mode and a notebook PSI file, but
   * not an open editor, so it can be enabled without one.
   */
  override fun update(event: AnActionEvent) {
    val project: Project? = event.getData(CommonDataKeys.PROJECT)
    event.presentation.isEnabled = project != null && !DumbService.isDumb(project) && event.getData(CommonDataKeys.PSI_FILE) is NotebookPsiFile
  }
}
