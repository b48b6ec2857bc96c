/*
 * Swing toolbar for a notebook inlay: the left side shows either a "Run paragraph" prompt or a
 * description label, and the right side shows an optional Spark job link. The state field records
 * which left-side content is built, so repeated calls for the same content skip rebuilding. Both
 * state setters clear the panel and then re-add the current Spark link, so the link survives
 * switches. setSparkUrl creates the link when the URL becomes non-null and removes it when the URL
 * becomes null.
 */
package com.intellij.bigdatatools.visualization.inlays.components

import com.intellij.bigdatatools.visualization.inlays.utils.SparkMonitoringUtils
import com.intellij.openapi.project.Project
import com.intellij.ui.components.labels.LinkLabel
import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.JLabel
import javax.swing.JPanel

class NotebookInlayToolbar(private var project: Project) : JPanel(BorderLayout()) {

  private enum class State {
    Default,
    Description,
    None
  }

  /**
   * Starting at None means the first call to either setter always builds its content.
   */
  private var state: State = State.None

  private var label: JLabel? = null

  fun setDefaultState(runAction: () -> Unit) {
    if (state == State.Default)
      return
    removeAll()
    // removeAll also dropped the Spark link, so it is put back before the prompt is added.
    sparkUrlLabel?.let { add(it, BorderLayout.AFTER_LINE_ENDS) }
    label = null

    val panel = JPanel(FlowLayout(FlowLayout.LEFT))
    panel.add(LinkLabel.create("Run paragraph") { runAction() })
    panel.add(JLabel(" to see results."))
    add(panel, BorderLayout.BEFORE_LINE_BEGINS)

    state = State.Default
    repaint()
  }

  fun setDescription(value: String?) {
    if (state == State.Description) {
      // In this state the label was created by an earlier call, so only its text changes.
      label!!.text = value
    }
    else {
      removeAll()
      sparkUrlLabel?.let { add(it, BorderLayout.AFTER_LINE_ENDS) }

      label = JLabel(value)
      add(label!!, BorderLayout.BEFORE_LINE_BEGINS)

      state = State.Description
    }
    repaint()
  }

  private var sparkUrl: String? = null
  fun setSparkUrl(_sparkUrl: String?) {
    sparkUrl = _sparkUrl
    // The click handler reads sparkUrl when clicked, so switching between two non-null URLs only
    // updates the field and keeps the link.
    if (sparkUrlLabel == null && sparkUrl != null) {
      sparkUrlLabel = LinkLabel.create("Spark job") {
        sparkUrl?.let { SparkMonitoringUtils.openSparkUrl(project, it) }
      }
      add(sparkUrlLabel!!, BorderLayout.AFTER_LINE_ENDS)
    }
    else if (sparkUrlLabel != null && sparkUrl == null) {
      remove(sparkUrlLabel)
      sparkUrlLabel = null
    }
  }

  private var sparkUrlLabel: LinkLabel<*>? = null
}
