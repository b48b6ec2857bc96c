/*
 * Binds a property of connection data to a combo box over a fixed array of values, with optional
 * display titles per value. The initial selection comes from initSettings; apply writes the
 * selected item back, and isModified compares it with conn's current value.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.intellij.openapi.ui.ComboBox
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.JComponent
import javax.swing.JList
import kotlin.reflect.KMutableProperty1

class ComboBoxField<D : ConnectionData, E>(private val prop: KMutableProperty1<D, E>, key: ModificationKey,
                                           initSettings: D, availableValues: Array<E>, titles: Map<E, String>? = null) : WrappedComponent<D>(key) {
  /**
   * The cast is unchecked, so an item of the wrong type fails only where the value is later used.
   */
  override fun getValue() = comboBox.selectedItem as E

  override fun getComponent(): JComponent = comboBox

  override fun isModified(conn: D): Boolean = prop.get(conn) != comboBox.selectedItem

  override fun apply(conn: D) {
    prop.set(conn, getValue())
  }

  val comboBox = ComboBox(availableValues).apply {
    selectedItem = prop.get(initSettings)
    if (titles != null) {
      // The custom renderer replaces only each cell's text; colours and selection styling still
      // come from the default renderer.
      renderer = object : DefaultListCellRenderer() {
        override fun getListCellRendererComponent(list: JList<*>, value: Any, index: Int, isSelected: Boolean,
                                                  cellHasFocus: Boolean): Component {
          super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus)
          // getValue throws if an item has no entry, so titles must cover every item in availableValues.
          text = titles.getValue(value as E)
          return this
        }
      }
    }
  }
}
