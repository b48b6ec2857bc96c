/*
 * Binds a boolean property of connection data to a check box, taking the initial state from
 * initSettings and writing the selection back on apply.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.intellij.ui.components.JBCheckBox
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import javax.swing.SwingConstants
import kotlin.reflect.KMutableProperty1

class CheckBoxField<D : ConnectionData>(private val prop: KMutableProperty1<D, Boolean>, key: ModificationKey, initSettings: D,
                                        doNotCreateLabel: Boolean = false) : WrappedComponent<D>(key) {
  override fun getComponent(): JBCheckBox = checkBoxField

  override fun getValue() = checkBoxField.isSelected

  /**
   * Compares with conn rather than the initial settings.
   */
  override fun isModified(conn: D): Boolean = prop.get(conn) != checkBoxField.isSelected

  override fun apply(conn: D) {
    prop.set(conn, getValue())
  }

  /**
   * With doNotCreateLabel the box has no text; otherwise key.label is shown to the right of the
   * box.
   */
  val checkBoxField: JBCheckBox = if (doNotCreateLabel) JBCheckBox().apply { isSelected = prop.get(initSettings) } else {
    JBCheckBox(key.label).apply {
      horizontalTextPosition = SwingConstants.RIGHT
      isSelected = prop.get(initSettings)
    }
  }
}
