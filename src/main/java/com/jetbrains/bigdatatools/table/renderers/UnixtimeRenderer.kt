package com.jetbrains.bigdatatools.table.renderers

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Shows seconds since the epoch as a date; null or blank values as they are.
 */
class UnixtimeRenderer : MaterialTableCellRenderer() {
  override fun setValue(value: Any?) {
    val seconds = value?.toString()?.toLongOrNull()
    super.setValue(if (seconds == null) value else SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(seconds * 1000)))
  }
}
