package com.jetbrains.bigdatatools.settings.connections

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.HideableTitledPanel
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.defaultui.DefaultConnectionSettingsPanel
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.bigdatatools.settings.fields.WrappedTextComponent
import java.awt.Component
import javax.swing.Icon
import javax.swing.JComponent

/**
 * The form of one connection in the connections page: its fields come from the customizer and are written into the connection on apply.
 */
abstract class ConnectionConfigurable<D : ConnectionData>(val connectionData: D,
                                                          val project: Project,
                                                          val uiDisposable: Disposable,
                                                          val icon: Icon?) {
  abstract fun createSettingsCustomizer(uiDisposable: Disposable): SettingsPanelCustomizer<D>

  open fun createConnectionTesting(): ConnectionTesting<D>? = null

  val customizer: SettingsPanelCustomizer<D> by lazy { createSettingsCustomizer(uiDisposable) }

  val panel: DefaultConnectionSettingsPanel<D> by lazy { DefaultConnectionSettingsPanel(customizer, connectionData) }

  fun createComponent(): JComponent = panel.component

  fun isModified(): Boolean = panel.fields.any { it.isModified(connectionData) }

  /**
   * Writes the changed fields into [conn] and returns their keys.
   */
  fun apply(conn: D = connectionData): List<ModificationKey> =
    panel.fields.filter { it.isModified(conn) }.onEach { it.apply(conn) }.map { it.key }

  /**
   * The validation errors of the form: those of its fields' validators and the customizer's own, but for fields the form
   * hides (a collapsed section still counts as shown).
   */
  fun validate(customizer: SettingsPanelCustomizer<D>, conn: D): List<ValidationInfo> {
    val fieldValidators = (customizer.getDefaultFields(conn) + customizer.getAdditionalFields(conn)).mapNotNull {
      ComponentValidator.getInstance((it as? WrappedTextComponent<*, *>)?.getTextComponent() ?: it.component).orElse(null)
    }
    return (fieldValidators + customizer.getValidators()).distinct().mapNotNull {
      it.revalidate()
      it.validationInfo
    }.filter { !isHidden(it.component) }
  }

  private fun isHidden(c: Component?): Boolean = c != null && (!c.isVisible && c.parent !is HideableTitledPanel || isHidden(c.parent))
}
