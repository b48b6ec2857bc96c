/*
 * Read-only single-column table that serves as a row header for a MaterialTable and stays in step
 * with it. It shares that table's selection model and copies its row height on each row height
 * query. As a listener, it re-binds the selection, repaints or revalidates for property changes
 * named selectionModel, rowHeight or model.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.ui.table.JBTable
import com.jetbrains.bigdatatools.table.MaterialTable

import java.awt.Component
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

import javax.swing.BorderFactory
import javax.swing.ListSelectionModel
import javax.swing.event.TableModelListener
import javax.swing.table.DefaultTableModel
import javax.swing.table.TableCellRenderer
import javax.swing.table.TableModel

//Row header is non-editable table with only one column
class RowHeader(private val parentTable: MaterialTable) : JBTable(), PropertyChangeListener, TableModelListener {

  /**
   * Every render resets the viewport size to the preferred size, so the header's width follows its
   * content.
   */
  override fun prepareRenderer(renderer: TableCellRenderer, row: Int, column: Int): Component {
    val c = super.prepareRenderer(renderer, row, column)
    // Set the size of the scrollable table's viewport
    preferredScrollableViewportSize = preferredSize
    return c
  }

  override fun setModel(model: TableModel) {
    // Auto-creation is forced on so the model's columns exist before the first column gets the
    // header renderer.
    autoCreateColumnsFromModel = true
    super.setModel(model)

    //highlighting row headers to distinct it from regular rows
    if (columnModel.columnCount > 0) {
      val column = columnModel.getColumn(0)
      column.cellRenderer = MaterialTable.SimpleHeaderRenderer()
    }
  }

  override fun getRowHeight(row: Int): Int {
    val rowHeight = super.getRowHeight()
    // Row height is synced lazily from the parent table, which keeps header rows aligned with the
    // parent's rows.
    if (rowHeight != parentTable.rowHeight)
      this.rowHeight = parentTable.rowHeight
    return super.getRowHeight(row)
  }

  override fun isCellEditable(row: Int, column: Int): Boolean = false

  override fun propertyChange(e: PropertyChangeEvent) {
    if ("selectionModel" == e.propertyName)
      selectionModel = parentTable.selectionModel
    if ("rowHeight" == e.propertyName)
      repaint()
    if ("model" == e.propertyName)
      revalidate()
  }

  init {
    isFocusable = false
    selectionModel = parentTable.selectionModel
    selectionMode = ListSelectionModel.SINGLE_SELECTION
    rowHeight = parentTable.rowHeight
    model = DefaultTableModel(0, 1)
    preferredScrollableViewportSize = preferredSize
    autoCreateRowSorter = true
    showColumns = true
    showGrid = false
    border = BorderFactory.createEmptyBorder()
  }
}
