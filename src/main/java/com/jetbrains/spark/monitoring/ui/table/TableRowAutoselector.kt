/*
 * installOn tries the selection at once and creates the listener only if that fails because there
 * are no rows or no data model. The listener is registered under the table, retries after each
 * data change, and on success disposes itself, which removes it from the model. selectRow turns
 * the matched model row into a view row, selects it and scrolls to its first cell.
 */
package com.jetbrains.spark.monitoring.ui.table

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.TableEventListener

/**
 * One-shot: once the table has rows, selects the row whose id is idToSelect (else the first row), then disposes itself.
 */
class TableRowAutoselector<T : RemoteInfo> private constructor(private val table: SparkMaterialTable<T>,
                                                               private val idToSelect: String?) : TableEventListener, Disposable {
  init {
    table.tableModel.addListener(this)
  }

  override fun beforeDataChanged() {}

  override fun afterDataChanged() {
    if (selectRow(table, idToSelect)) Disposer.dispose(this)
  }

  override fun dispose() {
    table.tableModel.removeListener(this)
  }

  companion object {
    private fun <T : RemoteInfo> selectRow(table: SparkMaterialTable<T>, idToSelect: String?): Boolean {
      if (table.rowCount == 0) return false
      val dataModel = table.tableModel.dataModel ?: return false
      val modelRow = (0 until dataModel.size).firstOrNull { idToSelect != null && dataModel.getId(dataModel[it]) == idToSelect }
      // A model row hidden by the sorter converts to -1 and, like a missing match or a null
      // idToSelect, falls back to view row 0.
      val viewRow = modelRow?.let { table.convertRowIndexToView(it) }?.takeIf { it >= 0 } ?: 0
      table.setRowSelectionInterval(viewRow, viewRow)
      table.scrollRectToVisible(table.getCellRect(viewRow, 0, true))
      return true
    }

    fun <T : RemoteInfo> installOn(table: SparkMaterialTable<T>, idToSelect: String?) {
      if (!selectRow(table, idToSelect)) Disposer.register(table, TableRowAutoselector(table, idToSelect))
    }
  }
}
