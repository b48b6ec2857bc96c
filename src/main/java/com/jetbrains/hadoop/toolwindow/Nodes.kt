package com.jetbrains.hadoop.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.hadoop.settings.HadoopConnectionData
import javax.swing.JPanel

class Nodes(val project: Project, private val connectionData: HadoopConnectionData) : Disposable {
  override fun dispose() {

  }

  /**
   * Returns a new, empty panel on each call.
   */
  fun getComponent(): JPanel {
    return JPanel()
  }
}
