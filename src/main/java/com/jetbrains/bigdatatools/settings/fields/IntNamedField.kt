/*
 * Integer variant of a named text field.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import kotlin.reflect.KMutableProperty1

class IntNamedField<D : ConnectionData>(prop: KMutableProperty1<D, Int>, key: ModificationKey,
                                        initSettings: D) : WrappedNamedField<D, Int>(prop, key, initSettings) {
  override fun apply(conn: D) {
    try {
      // Text that does not parse as an Int, including empty text, leaves the property unchanged;
      // for example "12a" keeps the old value.
      val value = field.text.toInt()
      prop.set(conn, value)
    }
    catch (e: NumberFormatException) {
      // ignore
    }
  }
}
