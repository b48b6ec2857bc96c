/*
 * Modal dialog that shows a checkbox table of interpreter settings and, when OK is pressed, stores
 * the checked ones in result; otherwise result keeps its empty list.
 */
package com.intellij.bigdatatools.zeppelin.ztools.ui.interpreters

import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import javax.swing.JComponent
import javax.swing.SwingConstants

class ZtoolsInterpreterSelectionDialog(interpreters: List<InterpreterSettings>, project: Project) : DialogWrapper(project) {
  private val view = ZtoolsInterpretersSelectionView(interpreters)

  var result: List<InterpreterSettings> = emptyList()

  init {
    setButtonsAlignment(SwingConstants.CENTER)
    init()
    title = "Interpreter Bindings"
    result = emptyList()
  }

  override fun createCenterPanel(): JComponent = view.getComponent()

  override fun doOKAction() {
    // Selection is read before super closes the dialog, so only confirmation fills result.
    result = view.getSelected()
    super.doOKAction()
  }

}
