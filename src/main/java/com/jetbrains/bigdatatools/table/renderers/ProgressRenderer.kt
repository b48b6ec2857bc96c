/*
 * Supplies each row's limit by reading the model column named limitName and passing it through
 * convertValue.
 */
package com.jetbrains.bigdatatools.table.renderers

import com.jetbrains.bigdatatools.table.DecoratableDataTableModel

class ProgressRenderer(private val limitName: String, private val model: DecoratableDataTableModel) : AbstractProgressRenderer() {
  override fun currentLimit(row: Int): Int =
    convertValue(model.getValueByColumnName(limitName, row))
}
