/*
 * Renders an Int table cell as decimal text, so Int.MIN_VALUE itself never shows as a number.
 */
package com.intellij.bigdatatools.visualization.table.renderers

import com.jetbrains.bigdatatools.table.renderers.MaterialTableCellRenderer

class IntegerTableCellRenderer : MaterialTableCellRenderer() {
  override fun setValue(value: Any?) {
    // Null or any non-Int value makes this cast throw.
    value as Int
    // Int.MIN_VALUE marks a missing value
    text = if (value == Int.MIN_VALUE) "<null>" else value.toString()
  }
}
