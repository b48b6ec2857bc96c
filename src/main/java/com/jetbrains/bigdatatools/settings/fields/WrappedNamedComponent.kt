/*
 * Adds a label built from the modification key's label text, and shows or hides it together with
 * the wrapped component.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.intellij.ui.components.JBLabel
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData

abstract class WrappedNamedComponent<D : ConnectionData>(key: ModificationKey) : WrappedComponent<D>(key) {
  val labelComponent = JBLabel(key.label)

  override var isVisible: Boolean
    get() = super.isVisible
    set(value) {
      super.isVisible = value
      labelComponent.isVisible = value
    }
}
