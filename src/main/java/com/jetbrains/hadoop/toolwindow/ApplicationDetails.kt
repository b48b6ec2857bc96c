/*
 * Shows one application as a two-column Name/Value table, keeping only the fields that the details
 * column settings mark visible. setDataModel swaps in a new DataModelList and moves the listener
 * onto it. Updates to that list and changes to the column settings both rebuild the rows through
 * the same listener. The object registers itself under the project, and dispose detaches both
 * listeners.
 */
package com.jetbrains.hadoop.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.table.JBTable
import com.jetbrains.bigdatatools.data.DataModelList
import com.jetbrains.bigdatatools.data.ListEventListener
import com.jetbrains.hadoop.settings.HadoopSettings
import javax.swing.JComponent
import javax.swing.table.AbstractTableModel

/**
 * One application's fields as name and value rows, those of the details column list only.
 */
class ApplicationDetails(val project: Project) : Disposable {
  /**
   * Taken from the shared HadoopSettings instance, so every details view receives a column change
   * through its own listener.
   */
  private val settings = HadoopSettings.instance.applicationDetailsColumnSettings
  /**
   * Starts as an empty list, so setDataModel can always remove the listener from the previous
   * model without a null check.
   */
  private var dataModel = DataModelList()
  /**
   * A filtered snapshot of dataModel.values, and the only thing the table model reads, so the
   * table changes only after onListUpdated replaces it.
   */
  private var rows: List<Pair<String, Any?>> = emptyList()

  private val tableModel = object : AbstractTableModel() {
    override fun getRowCount(): Int = rows.size
    override fun getColumnCount(): Int = 2
    override fun getColumnName(column: Int): String = if (column == 0) "Name" else "Value"
    override fun getValueAt(rowIndex: Int, columnIndex: Int): Any? = rows[rowIndex].let { if (columnIndex == 0) it.first else it.second }
  }

  private val listener = object : ListEventListener {
    override fun onListUpdated() {
      // The first item of each pair is the field name checked against the settings; for example,
      // with only "state" visible, fields id, state and user give a single row.
      rows = dataModel.values.filter { settings.isVisible(it.first) }
      tableModel.fireTableDataChanged()
    }
  }

  /**
   * Kept as one lambda object so that dispose can remove the same reference it added.
   */
  private val settingsListener = { listener.onListUpdated() }

  val component: JComponent = JBScrollPane(JBTable(tableModel))

  init {
    settings.addListener(settingsListener)
    Disposer.register(project, this)
  }

  /**
   * The listener moves off the old model before the swap, and onListUpdated then fills the rows at
   * once instead of waiting for the new model's next event.
   */
  fun setDataModel(model: DataModelList) {
    dataModel.removeListener(listener)
    dataModel = model
    model.addListener(listener)
    listener.onListUpdated()
  }

  override fun dispose() {
    dataModel.removeListener(listener)
    settings.removeListener(settingsListener)
  }
}
