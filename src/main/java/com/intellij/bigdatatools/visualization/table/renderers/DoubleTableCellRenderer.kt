/*
 * Renders a Double table cell as its toString text, or "<null>" when it is NaN.
 */
package com.intellij.bigdatatools.visualization.table.renderers

import com.jetbrains.bigdatatools.table.renderers.MaterialTableCellRenderer

class DoubleTableCellRenderer : MaterialTableCellRenderer() {
  override fun setValue(value: Any?) {
    // Null or any non-Double value makes this cast throw.
    value as Double
    // NaN marks a missing value
    text = if (value.isNaN()) "<null>" else value.toString()
  }
}
