/*
 * Builds a text-input dialog on a DialogBuilder with OK and Cancel actions, a labelled field and
 * an optional small gray description below it. The field is checked through registerValidator,
 * using the caller's function or, if there is none, nonEmptyValidatorFun. When a caller function
 * is given, each edit also enables or disables OK directly.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.ui.JBColor
import com.intellij.ui.components.JBLabel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UI
import com.intellij.util.ui.UIUtil
import com.jetbrains.bigdatatools.settings.defaultui.buildValidator
import com.jetbrains.bigdatatools.settings.defaultui.nonEmptyValidatorFun
import com.jetbrains.bigdatatools.settings.defaultui.registerValidator
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

class SimpleInputDialog(title: String,
                        label: String,
                        project: Project,
                        description: String? = null,
                        private val validation: ((String) -> String?)? = null) {
  val builder = DialogBuilder(project).apply {
    addOkAction()
    addCancelAction()
    setTitle(title)
  }

  val input = JTextField()

  init {
    // The lambda reads the field's text each time it runs, so the check sees the current input
    // rather than the text at construction.
    registerValidator(project, buildValidator(input, {
      input.text
    }, validation ?: nonEmptyValidatorFun), input)

    input.preferredSize = JBUI.size(350, 30)
    val northPanel = UI.PanelFactory.panel(input)
      .withLabel(label)
      .createPanel()

    builder.setNorthPanel(northPanel)

    if (description != null) {
      val descriptionText = JBLabel(description).apply {
        font = UIUtil.getLabelFont(UIUtil.FontSize.SMALL)
        foreground = JBColor.GRAY
      }

      val centerPanel = UI.PanelFactory.panel(descriptionText)
        .withLabel("")
        .createPanel()

      builder.setCenterPanel(centerPanel)
    }
    builder.setPreferredFocusComponent(input)

    // Only a caller-supplied validation gets this listener, so without one nothing here toggles
    // the OK button.
    if (validation != null) {
      input.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(p0: DocumentEvent?) {
          checkCondition()
        }

        override fun removeUpdate(p0: DocumentEvent?) {
          checkCondition()
        }

        override fun changedUpdate(p0: DocumentEvent?) {
          checkCondition()
        }

        private fun checkCondition() {
          builder.okActionEnabled(validation.invoke(input.text) == null)
        }
      })
    }
  }
}
