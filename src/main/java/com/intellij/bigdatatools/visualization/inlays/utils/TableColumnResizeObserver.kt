/*
 * Reports the end of a user's drag-resize of a JTable column by passing that column once to
 * onResizeFinished. It listens to both header mouse events and column margin changes. The first
 * margin change during a drag records the header's resizing column. Then either a mouse release on
 * the header, or a margin change that arrives when the header no longer reports a resizing column,
 * fires the callback and clears the record. Create instances only through installOn, which
 * registers both listeners.
 */
package com.intellij.bigdatatools.visualization.inlays.utils

import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import javax.swing.JTable
import javax.swing.event.ChangeEvent
import javax.swing.event.ListSelectionEvent
import javax.swing.event.TableColumnModelEvent
import javax.swing.event.TableColumnModelListener
import javax.swing.table.TableColumn

class TableColumnResizeObserver private constructor(private val table: JTable) :
  MouseListener,
  TableColumnModelListener {
  companion object {
    fun installOn(table: JTable): TableColumnResizeObserver = TableColumnResizeObserver(table).apply {
      table.tableHeader.addMouseListener(this)
      table.columnModel.addColumnModelListener(this)
    }
  }

  /**
   * Holds the column being dragged, or null when no resize is pending.
   */
  private var resizingColumn: TableColumn? = null
  /**
   * Called once per finished resize. The default does nothing.
   */
  var onResizeFinished: (TableColumn) -> Unit = {}

  override fun mouseClicked(e: MouseEvent?) = Unit

  override fun columnAdded(e: TableColumnModelEvent?) = Unit
  override fun columnRemoved(e: TableColumnModelEvent?) = Unit
  override fun columnMoved(e: TableColumnModelEvent?) = Unit
  override fun columnSelectionChanged(e: ListSelectionEvent?) = Unit

  override fun columnMarginChanged(e: ChangeEvent?) {
    if (table.tableHeader.resizingColumn != null) {
      // Keeps the first column seen, so each drag reports one column.
      if (resizingColumn == null) {
        resizingColumn = table.tableHeader.resizingColumn
      }
    }
    else {
      // A margin change with no header resize in progress ends any pending resize. If none is
      // pending, nothing happens.
      mouseReleased(null)
    }
  }

  override fun mouseReleased(e: MouseEvent?) {
    if (resizingColumn != null) {
      // A release with nothing recorded, such as a plain header click, is ignored.
      resizingColumn?.let { onResizeFinished(it) }
      resizingColumn = null
    }
  }

  override fun mousePressed(e: MouseEvent?) = Unit
  override fun mouseEntered(e: MouseEvent?) = Unit
  override fun mouseExited(e: MouseEvent?) = Unit
}
