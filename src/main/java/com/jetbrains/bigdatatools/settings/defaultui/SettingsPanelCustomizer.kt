package com.jetbrains.bigdatatools.settings.defaultui

import com.intellij.openapi.ui.ComponentValidator
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent
import javax.swing.JComponent

/**
 * Supplies the fields of a connection form and, optionally, their layout. A null component lets the form lay the fields out itself.
 */
abstract class SettingsPanelCustomizer<D : ConnectionData> {
  abstract fun getDefaultFields(conn: D): List<WrappedComponent<in D>>

  open fun getDefaultComponent(fields: List<WrappedComponent<in D>>, conn: D): JComponent? = null

  open fun getAdditionalFields(conn: D): List<WrappedComponent<in D>> = emptyList()

  open fun getAdditionalComponent(conn: D): JComponent? = null

  /**
   * Validators beyond those installed on the fields.
   */
  open fun getValidators(): List<ComponentValidator> = emptyList()
}
