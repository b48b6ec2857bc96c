/*
 * Common base for Zeppelin editor toolbar actions. It is tied to one editor and an action ID. Each
 * click is logged to usage statistics with the notebook and whether it is remote. The action is
 * enabled only while the isConnected flag is true, which update checks on every refresh.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions.toolbar

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileUtil
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.bigdatatools.zeppelin.statistics.ZeppelinNotebookUsageCollector
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import javax.swing.Icon

abstract class ZeppelinEditorDumbAwareAction(val editor: ZeppelinEditor,
                                             val id: ZeppelinEditor.ActionsIds,
                                             text: String?,
                                             description: String?,
                                             icon: Icon?) : DumbAwareAction(text, description, icon) {

  /**
   * Mutable from outside. Update reads it to enable or disable the action, and it starts as
   * connected.
   */
  var isConnected: Boolean = true

  /**
   * Subclasses call super first so the click is logged before their own work.
   */
  override fun actionPerformed(e: AnActionEvent) {
    collectStatistic(e)
  }

  private fun collectStatistic(e: AnActionEvent) {
    val project = e.project ?: return
    // Assumes the source editor's file is a NotebookVirtualFile whose notebook is a
    // ZeppelinNotebook.
    val file = editor.sourceEditor.file as NotebookVirtualFile
    val notebook = file.notebook as ZeppelinNotebook
    val isRemote = ZeppelinFileUtil.isRemote(file)
    ZeppelinNotebookUsageCollector.toolbarActionClicked(project, id, notebook, isRemote)
  }

  override fun update(e: AnActionEvent) {
    super.update(e)
    // Applied after the platform update so the connection state decides enablement.
    e.presentation.isEnabled = isConnected
  }
}
