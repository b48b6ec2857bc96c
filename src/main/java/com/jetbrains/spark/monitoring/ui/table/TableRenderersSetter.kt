/*
 * Sets each column of a Spark table to the renderer DataRenderingUtil picks from the annotations
 * of the column's property. installOn applies it to the columns already in the column model, then
 * adds a column model listener that does the same for each column added later and ignores all
 * other column events. When no renderer is found, the column keeps the one it has.
 */
package com.jetbrains.spark.monitoring.ui.table

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.bigdatatools.table.renderers.DataRenderingUtil
import javax.swing.event.ChangeEvent
import javax.swing.event.ListSelectionEvent
import javax.swing.event.TableColumnModelEvent
import javax.swing.event.TableColumnModelListener
import javax.swing.table.TableColumn

/**
 * Gives each column the renderer its property's rendering annotation names, also to columns shown later.
 */
object TableRenderersSetter {
  fun <T : RemoteInfo> installOn(table: SparkMaterialTable<T>, columnSettings: ColumnVisibilitySettings) {
    val columnModel = table.tableModel.columnModel
    fun setRenderer(column: TableColumn) {
      DataRenderingUtil.getRenderer(columnModel.getColumnProperty(column).annotations.toTypedArray(), table.tableModel)
        ?.let { column.cellRenderer = it }
    }
    columnModel.columns.toList().forEach { setRenderer(it) }
    columnModel.addColumnModelListener(object : TableColumnModelListener {
      override fun columnAdded(e: TableColumnModelEvent) = setRenderer(columnModel.getColumn(e.toIndex))
      override fun columnRemoved(e: TableColumnModelEvent) {}
      override fun columnMoved(e: TableColumnModelEvent) {}
      override fun columnMarginChanged(e: ChangeEvent) {}
      override fun columnSelectionChanged(e: ListSelectionEvent) {}
    })
  }
}
