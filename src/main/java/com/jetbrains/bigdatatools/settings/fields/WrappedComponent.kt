/*
 * Base for a settings editor bound to one connection type. Subclasses supply apply, which writes
 * the edited value into a connection, and isModified, which compares against it. Visibility is
 * delegated to the wrapped Swing component.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import javax.swing.JComponent

abstract class WrappedComponent<D : ConnectionData>(val key: ModificationKey) : WrappedComponentBase() {
  open var isVisible: Boolean
    get() = component.isVisible
    set(value) {
      component.isVisible = value
    }

  open var isGhost: Boolean = false

  abstract fun apply(conn: D)

  abstract fun isModified(conn: D): Boolean
}
