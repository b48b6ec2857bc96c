/*
 * Supplies a cell text that prints the environment as JSON, and passes JSON text received for a
 * notebook file on to that project's variable view manager.
 */
package com.intellij.bigdatatools.zeppelin.ztools.variableview

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.ztools.ZtoolsService
import com.intellij.openapi.project.Project

class ZeppelinVariableViewIntegration : ZtoolsService {
  override fun processInfo(project: Project, file: NotebookVirtualFile, config: RemoteConfig, json: String) {
    val variableViewManager = VariableViewManager.getInstance(project)
    // The JSON string is passed on as is, without parsing, together with the notebook file.
    variableViewManager.setVariables(file, json)
  }

  override val serviceCellText: String = "println(Tools.getEnv.toJsonObject.toString)"

}
