package com.intellij.bigdatatools.zeppelin.ztools.variableview

import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane

/**
 * A note's page of variables in the Zeppelin tool window.
 */
class VariableView(val project: Project) : JPanel(BorderLayout()) {
  /** The note's variables as last reported, or null before the first report. */
  var root: ZeppelinDebugNode? = null
    set(value) {
      field = value
      removeAll()
      val lines = value?.getChildren().orEmpty().map { "${it.name}: ${it.typeName} = ${it.value}" }
      add(JScrollPane(JList(lines.toTypedArray())), BorderLayout.CENTER)
      revalidate()
    }
}
