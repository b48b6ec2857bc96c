package com.intellij.bigdatatools.zeppelin.ztools.variableview

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.idea.toolwindow.ZeppelinToolWindowManager
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.util.invokeLater

/** Puts the variables Ztools reports for a note into its page of the Zeppelin tool window. */
class VariableViewManager(private val project: Project) {
  fun setVariables(file: NotebookVirtualFile, json: String) {
    val root = ZeppelinDebugNode.fromJson(file.originFile.name, json)
    invokeLater {
      // The tool window's pages are set up here when it was never opened.
      val manager = ZeppelinToolWindowManager.getInstance(project).also { it.showToolWindow() }
      val view = manager.getVariableView(file.originFile.name) ?: manager.addVariableView(file.originFile.name, file.name)
      view.root = root
    }
  }

  companion object {
    fun getInstance(project: Project): VariableViewManager = project.getService(VariableViewManager::class.java)
  }
}
