/*
 * Defines change detection for text editors by comparing the property's toString form with the
 * component's text. For an Int property holding 8080, the text "8080" is unmodified and "08080" is
 * modified.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty1

abstract class WrappedTextComponent<D : ConnectionData, T>(protected val prop: KMutableProperty1<D, T>,
                                                           key: ModificationKey)
  : WrappedNamedComponent<D>(key) {
  abstract fun getTextComponent(): JTextComponent

  override fun isModified(conn: D): Boolean {
    return prop.get(conn).toString() != getTextComponent().text
  }
}
