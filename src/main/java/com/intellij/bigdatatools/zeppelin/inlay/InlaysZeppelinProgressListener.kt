/*
 * Passes each progress report for a notebook cell to the InlaysManager of the project that owns
 * the editor.
 */
package com.intellij.bigdatatools.zeppelin.inlay

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.bigdatatools.visualization.inlays.InlaysManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

internal class InlaysZeppelinProgressListener : ZeppelinProgressListener {
  private fun getManager(project: Project): InlaysManager {
    return InlaysManager.connectionFor(project)
  }

  override fun onProgress(editor: Editor, cell: NotebookCell, percentage: Int) {
    // The editor must belong to a project; the !! throws for an editor without one.
    val project = editor.project!!
    getManager(project).onProgress(editor, cell, percentage)
  }
}
