/*
 * Resizes a table's scroll pane so its preferred height fits the whole table after each data
 * change. The fitter listens to the table's model, which must be a SparkTableModel or the cast
 * throws. On each change it calls fitSize, which keeps the pane's preferred width and recomputes
 * only its height. installOn registers the fitter under the table, so disposing the table removes
 * the listener.
 */
package com.jetbrains.spark.monitoring.ui.table

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.bigdatatools.table.MaterialTable
import com.jetbrains.spark.monitoring.models.SparkTableModel

import java.awt.Dimension

import javax.swing.JScrollPane
import javax.swing.JTable

/**
 * Class to change table height based on amount of lines it contains
 */
class TableHeightFitter private constructor(private val scrollPane: JScrollPane, private val table: MaterialTable) : TableEventListener, Disposable {
  init {
    (table.model as SparkTableModel<RemoteInfo>).addListener(this)
  }

  override fun beforeDataChanged() {

  }

  override fun afterDataChanged() {
    fitSize(scrollPane, table)
  }

  override fun dispose() {
    (table.model as SparkTableModel<RemoteInfo>).removeListener(this)
  }

  companion object {
    fun installOn(scrollPane: JScrollPane, table: MaterialTable) {
      val tableColumnsFitter = TableHeightFitter(scrollPane, table)
      Disposer.register(table, tableColumnsFitter)
    }

    /**
     * The height is header plus table preferred height plus the horizontal scroll bar's current
     * height and the pane's top and bottom insets. For example, header 24, table 200, bar 12 and
     * insets 1 and 1 give 238.
     */
    fun fitSize(scrollPane: JScrollPane, table: JTable) {
      val width = scrollPane.preferredSize.width
      val contentHeight = table.tableHeader.preferredSize.height + table.preferredSize.height
      val horizontalScrollBar = scrollPane.horizontalScrollBar
      scrollPane.preferredSize = Dimension(
        width,
        contentHeight + horizontalScrollBar.height + scrollPane.insets.top + scrollPane.insets.bottom)
    }
  }

  /**
   * Adds no handling of its own and defers to the listener interface's default.
   */
  override fun dataError(errorMessage: String, exception: Throwable?) {
    super.dataError(errorMessage, exception)
  }
}
