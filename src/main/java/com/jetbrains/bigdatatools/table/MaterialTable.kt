package com.jetbrains.bigdatatools.table

import com.intellij.openapi.Disposable
import com.intellij.ui.table.JBTable
import com.intellij.util.ui.UIUtil
import java.awt.Color
import java.awt.Component
import javax.swing.JComponent
import javax.swing.JTable
import javax.swing.table.DefaultTableCellRenderer
import javax.swing.table.TableCellRenderer
import javax.swing.table.TableColumnModel
import javax.swing.table.TableModel

/**
 * A table whose cells take their foreground and background from [selectCellColors]; a parent disposable of its helpers.
 */
open class MaterialTable(model: TableModel, columnModel: TableColumnModel) : JBTable(model, columnModel), Disposable {
  override fun dispose() {}

  override fun prepareRenderer(renderer: TableCellRenderer, row: Int, column: Int): Component {
    val c = super.prepareRenderer(renderer, row, column)
    val (fg, bg) = selectCellColors(isRowSelected(row), isColumnSelected(column), hasFocus(), row, column)
    c.foreground = fg
    c.background = bg
    (c as? JComponent)?.isOpaque = true
    return c
  }

  /**
   * The (foreground, background) of a cell: selected cells in the selection colors, others in the table's own.
   */
  open fun selectCellColors(isRowSelected: Boolean, isColumnSelected: Boolean, isFocusOwner: Boolean, row: Int, column: Int): Pair<Color, Color> {
    val selected = if (rowSelectionAllowed && columnSelectionAllowed) isRowSelected && isColumnSelected
    else isRowSelected && rowSelectionAllowed || isColumnSelected && columnSelectionAllowed
    return if (selected) selectionForeground to selectionBackground else foreground to background
  }

  /**
   * Draws cells like the table header, e.g. for row numbers.
   */
  class SimpleHeaderRenderer : DefaultTableCellRenderer() {
    override fun getTableCellRendererComponent(table: JTable?, value: Any?, isSelected: Boolean, hasFocus: Boolean, row: Int,
                                               column: Int): Component {
      super.getTableCellRendererComponent(table, value, false, false, row, column)
      background = UIUtil.getPanelBackground()
      horizontalAlignment = CENTER
      return this
    }
  }
}
