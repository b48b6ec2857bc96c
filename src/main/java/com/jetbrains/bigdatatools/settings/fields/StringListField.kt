/*
 * Edits a list of strings on a connection as a one-column table with add and remove toolbar
 * buttons. The table is filled once from the property's value on the initial settings. getValue
 * reads every row back as text. apply writes that list through the same property reference, and
 * isModified compares against it, so row order and duplicates count.
 */
package com.jetbrains.bigdatatools.settings.fields

import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.table.JBTable
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.table.DefaultTableModel
import kotlin.reflect.KMutableProperty1

class StringListField<D : ConnectionData>(
  private val prop: KMutableProperty1<D, List<String>>,
  key: ModificationKey,
  val initSettings: D,
) : WrappedComponent<D>(key) {
  private val prefixList = JBTable()

  private val prefixModel = prefixList.model as DefaultTableModel

  private val component: JPanel

  init {
    val c = ToolbarDecorator.createDecorator(prefixList)
      .setRemoveAction {
        // Commits any in-progress cell edit first, so the typed text is not lost or left pointing
        // at a row that is about to be removed.
        prefixList.cellEditor?.stopCellEditing()
        // Remove from the bottom up so earlier removals don't shift the remaining indices
        prefixList.selectedRows.reversed().forEach {
          prefixModel.removeRow(it)
        }
        // After removal the last remaining row is selected, if there is one, so the table keeps a
        // selection for the next remove.
        if (prefixList.rowCount > 0)
          prefixList.setRowSelectionInterval(prefixList.rowCount - 1, prefixList.rowCount - 1)

        prefixList.requestFocus()
      }.setAddAction {
        prefixList.cellEditor?.stopCellEditing()
        // New rows start empty and are selected and focused, ready to be typed into.
        prefixModel.addRow(arrayOf(""))
        prefixList.setRowSelectionInterval(prefixList.rowCount - 1, prefixList.rowCount - 1)
        prefixList.requestFocus()
      }.createPanel()

    c.preferredSize = Dimension(c.preferredSize.width, 200)
    component = c
    prefixModel.addColumn("Equivalent root prefixes")
    prop.get(initSettings).forEach { prefixModel.addRow(arrayOf(it)) }
  }

  override fun getValue(): List<String> {
    // Commits an open cell edit so text still being typed is included in the returned list.
    prefixList.cellEditor?.stopCellEditing()
    with(prefixList.model) {
      return (0 until rowCount).map { prefixList.getValueAt(it, 0).toString() }
    }
  }

  override fun apply(conn: D) {
    prop.set(conn, getValue())
  }

  override fun getComponent(): JComponent = component

  override fun isModified(conn: D): Boolean {
    return prop.get(conn) != getValue()
  }
}
