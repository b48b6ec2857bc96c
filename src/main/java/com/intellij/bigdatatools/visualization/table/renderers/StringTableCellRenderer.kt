/*
 * Renders any cell value through toString, falling back to "<null>" only for null.
 */
package com.intellij.bigdatatools.visualization.table.renderers

import com.jetbrains.bigdatatools.table.renderers.MaterialTableCellRenderer

class StringTableCellRenderer : MaterialTableCellRenderer() {
  override fun setValue(value: Any?) {
    text = value?.toString() ?: "<null>"
  }
}
