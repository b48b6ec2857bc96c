/*
 * Shows a data frame as a table in a scroll pane and picks a cell renderer for each column from
 * its type. The given TableSettings both restores the view at construction and records it
 * afterwards: widths when a column resize finishes, and the top-left visible cell whenever the
 * viewport changes. It is changed in place, so the caller's object sees these updates.
 */
package com.intellij.bigdatatools.visualization.inlays.pages

import com.intellij.bigdatatools.visualization.inlays.components.ToolbarPane
import com.intellij.bigdatatools.visualization.inlays.utils.TableColumnResizeObserver
import com.intellij.bigdatatools.visualization.table.renderers.DoubleTableCellRenderer
import com.intellij.bigdatatools.visualization.table.renderers.IntegerTableCellRenderer
import com.intellij.bigdatatools.visualization.table.renderers.StringTableCellRenderer
import com.intellij.bigdatatools.visualization.table.settings.TableSettings
import com.intellij.bigdatatools.visualization.table.utils.getColumnByName
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBScrollPane
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.IntegerType
import com.jetbrains.bigdatatools.data.dataframe.columns.RealType
import com.jetbrains.bigdatatools.table.MaterialTable
import com.jetbrains.bigdatatools.table.models.DataFrameColumnModel
import com.jetbrains.bigdatatools.table.models.DataFrameTableModel
import java.awt.BorderLayout
import java.awt.Point

/**
 * A data frame as a table. The settings give the column widths and the first visible cell, and
 * follow the user's resizing and scrolling.
 */
class InlayTablePage(project: Project, dataFrame: DataFrame, val tableSettings: TableSettings = TableSettings())
  : InlayStandalonePage(project) {
  private val toolbarPane = ToolbarPane()
  val table = MaterialTable(DataFrameTableModel(dataFrame), DataFrameColumnModel(dataFrame))
  private val scrollPane = JBScrollPane(table)

  init {
    // Column i of the table's column model is paired with column i of the frame. Integer and real
    // columns get numeric renderers, and every other type gets the string renderer.
    dataFrame.columns.forEachIndexed { i, column ->
      table.columnModel.getColumn(i).cellRenderer = when (column.type) {
        IntegerType -> IntegerTableCellRenderer()
        RealType -> DoubleTableCellRenderer()
        else -> StringTableCellRenderer()
      }
    }
    // Saved widths are matched by column name; names that no column of this frame has are skipped.
    tableSettings.columnWidths.forEach { (name, width) -> table.getColumnByName(name)?.preferredWidth = width }
    // Each finished resize stores a new map in which the column's header text maps to its width,
    // replacing any earlier entry for that header.
    TableColumnResizeObserver.installOn(table).onResizeFinished = { column ->
      tableSettings.columnWidths = tableSettings.columnWidths + (column.headerValue.toString() to column.width)
    }

    // JTable returns -1 from rowAtPoint and columnAtPoint outside its cells, and maxOf records
    // that as 0.
    scrollPane.viewport.addChangeListener {
      val position = scrollPane.viewport.viewPosition
      tableSettings.visibleRow = maxOf(table.rowAtPoint(position), 0)
      tableSettings.visibleColumn = maxOf(table.columnAtPoint(position), 0)
    }
    // Setting the view position triggers the listener above, which then stores whatever cell ends
    // up at the top left. A saved row and column of 0 scroll to the table's origin.
    val firstCell = table.getCellRect(tableSettings.visibleRow, tableSettings.visibleColumn, true).location
    scrollPane.viewport.viewPosition = Point(firstCell)

    add(toolbarPane, BorderLayout.CENTER)
    toolbarPane.setCentralComponent(scrollPane)
  }

  override fun getTitle(): String = "Table"

  /**
   * The requested height fits every row plus the header, with 2 pixels extra. For example, 10 rows
   * of 16 pixels and a 24-pixel header request 186.
   */
  override fun getPreferredHeight(): Int = table.preferredSize.height + table.tableHeader.preferredSize.height + 2

  override fun getCollapsedDescription(): String = "Table: ${table.rowCount} rows, ${table.columnCount} columns"

  override fun addToolbar() {
    toolbarPane.setToolbarComponent(createToolbar())
  }
}
