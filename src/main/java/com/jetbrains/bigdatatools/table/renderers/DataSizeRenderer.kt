/*
 * Shows a Long byte count right-aligned in binary units, or empty text for null.
 */
package com.jetbrains.bigdatatools.table.renderers

import kotlin.math.abs

class DataSizeRenderer : MaterialTableCellRenderer() {
  init {
    horizontalAlignment = RIGHT
  }

  companion object {
    private var units = arrayOf("kB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB")
    private var thresh = 1024


    fun toString(bytes: Long): String {
      if (abs(bytes) < thresh) {
        return "$bytes B"
      }
      var b = bytes
      var u = -1
      // Each pass divides by 1024 with truncation until the value is under 1024 or units run out:
      // 1048576 passes through 1024 kB and ends as 1 MB.
      do {
        b /= thresh.toLong()
        ++u
      }
      while (abs(b) >= thresh && u < units.size - 1)
      return "$b ${units[u]}"
    }

  }

  override fun setValue(value: Any?) {
    text = if (value != null) Companion.toString(value as Long) else ""
  }
}
