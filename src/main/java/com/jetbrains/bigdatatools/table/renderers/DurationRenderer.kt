/*
 * Right-aligns durations. Null or blank values pass through unchanged; others must parse as a Long
 * and go to TimeUtils.intervalAsString.
 */
package com.jetbrains.bigdatatools.table.renderers

import com.jetbrains.bigdatatools.util.TimeUtils

class DurationRenderer : MaterialTableCellRenderer() {

  init {
    horizontalAlignment = RIGHT
  }

  override fun setValue(value: Any?) {
    if (value == null || value.toString().isBlank())
      super.setValue(value)
    else
      super.setValue(TimeUtils.intervalAsString(value.toString().toLong()))
  }
}
