/*
 * Shows a DataModelList as a two-column table of its entries' first and second parts. The model
 * registers itself as the list's listener and repaints the whole table on each update; with a
 * parent disposable the registration ends when that parent is disposed.
 */
package com.jetbrains.bigdatatools.table

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.data.DataModelList
import com.jetbrains.bigdatatools.data.ListEventListener
import javax.swing.table.AbstractTableModel
import javax.swing.table.DefaultTableColumnModel
import javax.swing.table.TableColumn

/**
 * A two-column (name, value) table of a [DataModelList] that follows its updates until [parentDisposable] is disposed.
 */
class ListTableModel(private val list: DataModelList, parentDisposable: Disposable?) : AbstractTableModel(), ListEventListener {
  val columnModel = DefaultTableColumnModel().apply {
    // Column i of the column model shows model column i, headed by the matching name.
    COLUMNS.forEachIndexed { i, name -> addColumn(TableColumn(i).apply { headerValue = name }) }
  }

  init {
    list.addListener(this)
    // With a null parent the listener is never removed and stays attached to the list.
    parentDisposable?.let { Disposer.register(it, Disposable { list.removeListener(this) }) }
  }

  override fun onListUpdated() = fireTableDataChanged()

  override fun getRowCount(): Int = list.size

  override fun getColumnCount(): Int = COLUMNS.size

  override fun getColumnName(column: Int): String = COLUMNS[column]

  /**
   * Column 0 gives the entry's first part; every other index gives the second.
   */
  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any? = list.values[rowIndex].let { if (columnIndex == 0) it.first else it.second }

  companion object {
    private val COLUMNS = listOf("Name", "Value")
  }
}
