/*
 * Shared text-field editor for a property of any type. The field starts with the property's
 * initial value converted by toString, and getValue returns the raw text. Subclasses decide in
 * apply how that text is written back to the connection.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.intellij.ui.components.fields.ExtendableTextField
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import javax.swing.JComponent
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty1

abstract class WrappedNamedField<D : ConnectionData, T>(prop: KMutableProperty1<D, T>,
                                                        key: ModificationKey,
                                                        initSettings: D)
  : WrappedTextComponent<D, T>(prop, key) {

  override fun getTextComponent(): JTextComponent {
    return field
  }

  protected val field = ExtendableTextField(prop.get(initSettings).toString(), 1)

  override fun getValue(): String {
    return field.text
  }


  override fun getComponent(): JComponent {
    return field
  }
}
