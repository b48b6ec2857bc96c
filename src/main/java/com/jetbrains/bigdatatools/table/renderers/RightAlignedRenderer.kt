/*
 * Right-aligns cell content and otherwise behaves as MaterialTableCellRenderer.
 */
package com.jetbrains.bigdatatools.table.renderers

import javax.swing.SwingConstants

class RightAlignedRenderer : MaterialTableCellRenderer() {
  init {
    horizontalAlignment = SwingConstants.RIGHT
  }
}
