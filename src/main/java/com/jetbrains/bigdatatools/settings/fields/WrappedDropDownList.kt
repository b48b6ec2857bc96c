/*
 * Chooses one of a fixed set of strings for a connection's String property through a combo box,
 * preselected from the initial settings.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.intellij.openapi.ui.ComboBox
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import javax.swing.JComponent
import kotlin.reflect.KMutableProperty1

class WrappedDropDownList<D : ConnectionData>(private val prop: KMutableProperty1<D, String>,
                                              values: Array<String>,
                                              key: ModificationKey,
                                              initSettings: D) : WrappedNamedComponent<D>(key) {
  private val myComboBox = ComboBox(values).apply {
    selectedItem = prop.get(initSettings)
  }

  override fun getValue(): Any {
    // With nothing selected this reports the first item, while apply below leaves the connection
    // untouched in that case.
    return myComboBox.selectedItem?.toString() ?: myComboBox.getItemAt(0).toString()
  }

  override fun getComponent(): JComponent {
    return myComboBox
  }

  override fun apply(conn: D) {
    val value = myComboBox.selectedItem?.toString() ?: return
    prop.set(conn, value)
  }

  /**
   * A null selection always counts as modified, since a stored non-null String never equals null.
   */
  override fun isModified(conn: D): Boolean {
    return prop.get(conn) != myComboBox.selectedItem?.toString()
  }
}
