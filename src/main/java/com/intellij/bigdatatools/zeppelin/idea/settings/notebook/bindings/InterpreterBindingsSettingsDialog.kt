/*
 * Shows a dialog for editing which interpreters are bound to a note. The constructor builds the
 * bindings view from the controller. Calling `init()` then builds the UI through
 * `createCenterPanel`, and callers read `bindings` afterwards.
 */
package com.intellij.bigdatatools.zeppelin.idea.settings.notebook.bindings

import com.intellij.bigdatatools.zeppelin.components.containers.controller.ZeppelinNoteController
import com.intellij.bigdatatools.zeppelin.models.interpreter.Interpreter
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI

import java.awt.BorderLayout

import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTextArea
import javax.swing.SwingConstants

class InterpreterBindingsSettingsDialog(controller: ZeppelinNoteController, project: Project) : DialogWrapper(project) {
  private val interpretersView: BindingInterpretersView = BindingInterpretersView(controller)

  init {
    setButtonsAlignment(SwingConstants.CENTER)
    // Must follow the `interpretersView` initializer, because `DialogWrapper.init()` calls
    // `createCenterPanel`, which uses that view.
    init()
    this.title = "Interpreter Bindings"
  }

  val bindings: List<Interpreter>
    get() = interpretersView.bindings

  override fun createCenterPanel(): JComponent {
    val panel = JPanel(BorderLayout(0, JBUIScale.scale(5)))
    panel.add(
      JTextArea("Bind interpreter for this note.\nThe first interpreter on the list becomes default.").also {
        it.border = null
        it.isEditable = false
        it.isOpaque = false
        it.isFocusable = false
        it.font = JBUI.Fonts.label()
      }, BorderLayout.NORTH
    )
    // With no constraint, `BorderLayout` places the view in `CENTER`, where it fills the remaining
    // space.
    panel.add(interpretersView.component)
    return panel
  }
}
