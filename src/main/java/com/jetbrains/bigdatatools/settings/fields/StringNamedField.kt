/*
 * Binds a non-null String property to a single-line text field. apply writes the field's text back
 * unchanged, so a cleared field stores an empty string.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import kotlin.reflect.KMutableProperty1

open class StringNamedField<D : ConnectionData>(prop: KMutableProperty1<D, String>,
                                                key: ModificationKey,
                                                initSettings: D)
  : WrappedNamedField<D, String>(prop, key, initSettings) {
  override fun apply(conn: D) {
    prop.set(conn, field.text)
  }
}
