/*
 * Text field for an optional string property. When the field is empty, apply stores null instead
 * of the text.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import kotlin.reflect.KMutableProperty1

class StringNonRequiredField<D : ConnectionData>(prop: KMutableProperty1<D, String>,
                                                 key: ModificationKey,
                                                 initSettings: D)
  : WrappedNamedField<D, String>(prop, key, initSettings) {
  override fun apply(conn: D) {
    // The property is used as nullable so that clearing the field saves null rather than an empty
    // value.
    val mutableProperty = (prop as KMutableProperty1<D, String?>)
    mutableProperty.set(conn, if (field.text.isEmpty()) null else field.text)
  }
}
