/*
 * Shows a value as yyyy-MM-dd HH:mm:ss through one formatter shared by every instance.
 */
package com.jetbrains.bigdatatools.table.renderers

import java.text.SimpleDateFormat

class DateRenderer : MaterialTableCellRenderer() {

  companion object {
    private var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
  }

  override fun setValue(value: Any?) {
    super.setValue(df.format(value))
  }

}
