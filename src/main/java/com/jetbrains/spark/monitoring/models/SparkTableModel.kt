package com.jetbrains.spark.monitoring.models

import com.intellij.openapi.Disposable
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.bigdatatools.table.DecoratableDataTableModel
import com.jetbrains.spark.monitoring.ui.table.SparkTableColumnModel
import javax.swing.table.AbstractTableModel

/**
 * Shows the rows of a data model, one column per renderable column of T (the column model decides which are visible), and
 * passes the data model's events on to its own listeners.
 */
class SparkTableModel<T : RemoteInfo>(dataModel: DataModel<T>?, val columnModel: SparkTableColumnModel<T>)
  : AbstractTableModel(), DecoratableDataTableModel, TableEventListener, Disposable {
  private val listeners = mutableListOf<TableEventListener>()

  /**
   * Setting another data model moves this table over to it and shows its rows at once.
   */
  var dataModel: DataModel<T>? = null
    set(value) {
      if (field === value) return
      field?.removeListener(this)
      beforeDataChanged()
      field = value
      value?.addListener(this)
      afterDataChanged()
    }

  init {
    this.dataModel = dataModel
  }

  fun addListener(listener: TableEventListener) = listeners.add(listener)
  fun removeListener(listener: TableEventListener) = listeners.remove(listener)

  fun getInfoAt(row: Int): T = dataModel!![row]

  override fun getRowCount(): Int = dataModel?.size ?: 0
  override fun getColumnCount(): Int = columnModel.allColumns.size
  override fun getColumnName(column: Int): String = columnModel.allColumns[column].name
  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any? = columnModel.allColumns[columnIndex].get(getInfoAt(rowIndex))

  override fun getValueByColumnName(columnName: String, row: Int): Any? = getValueAt(row, columnModel.getModelIndex(columnName))

  override fun beforeDataChanged() {
    listeners.toList().forEach { it.beforeDataChanged() }
  }

  override fun afterDataChanged() {
    fireTableDataChanged()
    listeners.toList().forEach { it.afterDataChanged() }
  }

  override fun dataError(errorMessage: String, exception: Throwable?) {
    listeners.toList().forEach { it.dataError(errorMessage, exception) }
  }

  override fun dispose() {
    dataModel?.removeListener(this)
  }
}
