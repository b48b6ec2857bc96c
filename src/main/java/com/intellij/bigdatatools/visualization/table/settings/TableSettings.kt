/*
 * Holds a table's visible row and column plus per-column widths keyed by column name.
 */
package com.intellij.bigdatatools.visualization.table.settings

data class TableSettings(var visibleRow: Int = 0,
                         var visibleColumn: Int = 0,
                         var columnWidths: Map<String, Int> = mutableMapOf()) {
  /**
   * All-default settings count as empty, so toJson stores nothing for them.
   */
  fun isEmpty() = visibleRow == 0 && visibleColumn == 0 && columnWidths.isEmpty()
}
