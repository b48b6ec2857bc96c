/*
 * Base for the notebook editor actions. Each subclass supplies the service that does the real
 * work, and this class's update decides when an action is enabled.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

import com.intellij.bigdatatools.notebooks.core.impl.psi.NotebookPsiFile
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbAwareAction

import javax.swing.Icon

abstract class NotebookEditorActionBase(text: String,
                                        description: String,
                                        icon: Icon?) : DumbAwareAction(text, description, icon) {
  /**
   * The object every subclass's actionPerformed delegates to.
   */
  abstract val service: NotebookEditorActionService


  override fun update(event: AnActionEvent) {
    // Both checks must hold, a notebook PSI file and an open editor; otherwise the action is
    // disabled but stays visible.
    event.presentation.isEnabled = event.getData(CommonDataKeys.PSI_FILE) is NotebookPsiFile && event.getData(CommonDataKeys.EDITOR) != null
  }
}
