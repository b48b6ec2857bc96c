/*
 * Keeps the first selected row selected across model data changes. The index is recorded before
 * the change and reapplied afterwards when it still exists. installOn ties the preserver's
 * lifetime to the table.
 */
package com.jetbrains.spark.monitoring.ui.table

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.bigdatatools.table.MaterialTable
import com.jetbrains.spark.monitoring.models.SparkTableModel

class TableSelectionPreserver(private val table: MaterialTable) : TableEventListener, Disposable {

  /**
   * -1 stands for no selection, the value minSelectionIndex gives when nothing is selected.
   */
  private var selectionIndex: Int = -1

  init {
    (table.model as SparkTableModel<RemoteInfo>).addListener(this)
  }

  override fun beforeDataChanged() {
    // Only the lowest selected index is stored, so a multi-row selection comes back as that one
    // row.
    selectionIndex = table.selectionModel.minSelectionIndex
  }

  override fun afterDataChanged() {
    // If row 5 was selected and the refreshed data has only 3 rows, no selection is restored.
    if (selectionIndex >= 0 && table.rowCount > selectionIndex)
      table.setRowSelectionInterval(selectionIndex, selectionIndex)
  }

  override fun dispose() {
    (table.model as SparkTableModel<RemoteInfo>).removeListener(this)
  }

  companion object {
    fun installOn(table: MaterialTable) {
      val tableSelectionPreserver = TableSelectionPreserver(table)
      Disposer.register(table, tableSelectionPreserver)
    }
  }

  override fun dataError(errorMessage: String, exception: Throwable?) {
    super.dataError(errorMessage, exception)
  }
}
