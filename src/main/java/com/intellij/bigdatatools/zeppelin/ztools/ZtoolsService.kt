/*
 * An extension point through which Ztools services register. Each service supplies the text of a
 * cell to run. It then receives the JSON answer together with the note's file and the connection's
 * config.
 */
package com.intellij.bigdatatools.zeppelin.ztools

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/**
 * Runs its cell text with Ztools and gets the printed answer.
 */
interface ZtoolsService {
  val serviceCellText: String
  fun processInfo(project: Project, file: NotebookVirtualFile, config: RemoteConfig, json: String)

  companion object {
    val EP_NAME = ExtensionPointName.create<ZtoolsService>("com.intellij.bigdatatools.zeppelin.ztoolsService")
  }
}
