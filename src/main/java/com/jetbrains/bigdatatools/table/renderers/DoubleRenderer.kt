/*
 * Formats values with at most one fraction digit: 2.46 shows 2.5, and 3.0 shows 3.
 */
package com.jetbrains.bigdatatools.table.renderers

import java.text.DecimalFormat

class DoubleRenderer : MaterialTableCellRenderer() {
  companion object {
    var format = DecimalFormat("0.#")
  }

  override fun setValue(value: Any?) {
    text = format.format(value)
  }

}
