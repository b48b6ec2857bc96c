/*
 * Adapts a DataModel of MapLike rows to a Swing table and owns that table. As the model's
 * listener, afterDataChanged resets the empty text and refreshes the rows, while dataError only
 * replaces the empty text. Each cell is looked up by column name on its row. columnsChanged
 * re-applies visibility to rebuild the columns, and dispose detaches from the model.
 */
package com.jetbrains.hadoop.toolwindow

import com.intellij.ui.table.JBTable
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.hadoop.data.DataModel
import com.jetbrains.hadoop.models.MapLike
import javax.swing.table.AbstractTableModel

/**
 * The rows of a [DataModel] in [table], one column per visible name of [allColumns]; an error shows as the empty text.
 */
class InfoTableModel<T>(private val model: DataModel<T>,
                        private val allColumns: List<String>,
                        private val isVisible: (String) -> Boolean = { true }) : AbstractTableModel(), TableEventListener
  where T : RemoteInfo, T : MapLike<T> {
  // A snapshot of the visible names; it changes only in columnsChanged, so a visibility change has
  // no effect until that method is called.
  private var columns = allColumns.filter(isVisible)
  val table = JBTable(this)

  init {
    model.addListener(this)
  }

  // A structure change is fired, not a data change, because the number and names of columns differ
  // afterwards.
  fun columnsChanged() {
    columns = allColumns.filter(isVisible)
    fireTableStructureChanged()
  }

  fun dispose() {
    model.removeListener(this)
  }

  override fun getRowCount(): Int = model.getSize()

  override fun getColumnCount(): Int = columns.size

  override fun getColumnName(column: Int): String = columns[column]

  // For example, with columns ["id", "state"], column 1 of a row reads model[row]["state"].
  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any? = model[rowIndex][columns[columnIndex]]

  override fun beforeDataChanged() {
  }

  // Replaces any message that an earlier dataError left in the empty text.
  override fun afterDataChanged() {
    table.emptyText.text = "Nothing to show"
    fireTableDataChanged()
  }

  // The rows are not cleared, so rows already shown stay in view and the message appears only
  // while the table is empty.
  override fun dataError(errorMessage: String, exception: Throwable?) {
    table.emptyText.text = errorMessage
  }
}
