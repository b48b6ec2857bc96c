package com.jetbrains.bigdatatools.table

/**
 * A table model whose values can be read by column name, e.g. for a renderer that reads another column of the row.
 */
interface DecoratableDataTableModel {
  fun getValueByColumnName(columnName: String, row: Int): Any?
}
