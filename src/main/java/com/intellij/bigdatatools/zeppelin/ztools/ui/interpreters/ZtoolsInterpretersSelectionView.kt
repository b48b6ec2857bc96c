/*
 * Scroll pane holding a JBTable over the interpreter table model, with the checkbox column sized
 * to its header. getComponent wraps the same table in a toolbar-decorated panel, which the dialog
 * uses as its center, and getSelected forwards to the model so the dialog can read the checked
 * settings.
 */
package com.intellij.bigdatatools.zeppelin.ztools.ui.interpreters

import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.ui.BooleanTableCellEditor
import com.intellij.ui.BooleanTableCellRenderer
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.scale.JBUIScale
import com.intellij.ui.table.JBTable
import javax.swing.JPanel
import javax.swing.ListSelectionModel

class ZtoolsInterpretersSelectionView(interpreterSettings: List<InterpreterSettings>) : JBScrollPane() {
  private val tableModel = ZtoolsInterpreterTableModel(interpreterSettings)

  private val table = JBTable(tableModel)

  init {
    table.emptyText.text = "No interpreters for Ztools upgrade"
    customizeTableUI()
    setViewportView(table)
  }

  /**
   * Renders the header with the column's own renderer, or the table header's default when none is
   * set, and adds 10 pixels scaled for the screen.
   */
  private fun getHeaderColumnWidth(table: JBTable, col: Int): Int {
    val column = table.columnModel.getColumn(col)
    val headerRenderer = column.headerRenderer ?: table.tableHeader.defaultRenderer
    val headerValue = column.headerValue
    val headerComp = headerRenderer.getTableCellRendererComponent(table, headerValue, false, false, 0, col)
    return headerComp.preferredSize.width + JBUIScale.scale(10)
  }

  /**
   * Column 0 is fixed at header width (preferred and max), and its boolean renderer and editor
   * draw and toggle the Update cell as a checkbox.
   */
  private fun customizeTableUI() {
    table.selectionMode = ListSelectionModel.SINGLE_SELECTION
    val todoCaseSensitiveColumn = table.columnModel.getColumn(0)
    val width = getHeaderColumnWidth(table, 0)
    todoCaseSensitiveColumn.preferredWidth = width
    todoCaseSensitiveColumn.maxWidth = width
    todoCaseSensitiveColumn.cellRenderer = BooleanTableCellRenderer()
    todoCaseSensitiveColumn.cellEditor = BooleanTableCellEditor()
  }

  /**
   * Each call builds a new decorated panel around the same table.
   */
  fun getComponent(): JPanel {
    val panel = ToolbarDecorator.createDecorator(table).createPanel()
    return panel
  }

  fun getSelected(): List<InterpreterSettings> = tableModel.getSelected()
}
