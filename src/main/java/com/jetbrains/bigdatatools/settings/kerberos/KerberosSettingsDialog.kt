/*
 * Shows KerberosSettingsPanel in a dialog, filled from the application settings at construction
 * and written back to them on OK.
 */
package com.jetbrains.bigdatatools.settings.kerberos

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import javax.swing.JComponent

/**
 * The Kerberos settings page as a dialog; OK applies it.
 */
class KerberosSettingsDialog(project: Project?) : DialogWrapper(project) {
  private val panel = KerberosSettingsPanel()

  init {
    title = "Kerberos Settings"
    // Filled before init(), which builds the dialog content.
    panel.reset(KerberosSettings.getInstance())
    init()
  }

  override fun createCenterPanel(): JComponent = panel.component

  override fun doOKAction() {
    // Stored before the dialog closes.
    panel.apply(KerberosSettings.getInstance())
    super.doOKAction()
  }
}
