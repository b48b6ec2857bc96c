/*
 * Edits a nullable Int property through a plain text field in which an empty field stands for
 * null.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import javax.swing.JComponent
import javax.swing.JTextField
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty1

class NullableIntNamedField<D : ConnectionData>(prop: KMutableProperty1<D, Int?>, key: ModificationKey,
                                                initSettings: D) : WrappedTextComponent<D, Int?>(prop, key) {
  private val field: JTextField

  init {
    val value = prop.get(initSettings)
    // A null value starts as an empty field; otherwise the field shows its decimal text.
    field = if (value == null) {
      JTextField()
    }
    else {
      JTextField(value.toString())
    }
  }

  override fun getValue(): String = field.text

  override fun getComponent(): JComponent = field

  override fun getTextComponent(): JTextComponent = field

  // An empty field and a null value are treated as equal
  override fun isModified(conn: D): Boolean {
    // The empty-and-null check comes first, so the base comparison runs only when at least one
    // side holds something.
    return (getTextComponent().text != "" || prop.get(conn) != null) && super.isModified(conn)
  }

  override fun apply(conn: D) {
    // Any text that fails to parse, such as "abc", stores null rather than keeping the previous
    // value.
    val newValue = field.text.toIntOrNull()
    prop.set(conn, newValue)
  }
}
