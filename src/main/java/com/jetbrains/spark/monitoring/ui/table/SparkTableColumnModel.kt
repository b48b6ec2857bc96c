/*
 * Rebuilds its columns from scratch whenever the visibility settings change, through a listener
 * registered at construction and removed on dispose. Lookups map between column names, model
 * indexes and the properties that supply the cell values.
 */
package com.jetbrains.spark.monitoring.ui.table

import com.intellij.openapi.Disposable
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.bigdatatools.table.renderers.SplitStringRenderer
import javax.swing.table.DefaultTableColumnModel
import javax.swing.table.TableColumn
import kotlin.reflect.KProperty1

/**
 * Columns of the visible ones of allColumns, in the order of allColumns; a column's model index is its place in allColumns.
 * Follows changes of the visibility settings.
 */
class SparkTableColumnModel<T : RemoteInfo>(val allColumns: List<KProperty1<T, *>>,
                                            private val visibilitySettings: ColumnVisibilitySettings) : DefaultTableColumnModel(), Disposable {
  /**
   * Kept in a field so that dispose can remove the same lambda instance that was added.
   */
  private val visibilityListener: () -> Unit = { updateColumns() }

  init {
    updateColumns()
    visibilitySettings.addListener(visibilityListener)
  }

  /**
   * Returns -1 for an unknown name.
   */
  fun getModelIndex(name: String): Int = allColumns.indexOfFirst { it.name == name }

  fun getColumnProperty(column: TableColumn): KProperty1<T, *> = allColumns[column.modelIndex]

  private fun updateColumns() {
    tableColumns.toList().forEach { removeColumn(it) }
    allColumns.forEachIndexed { index, property ->
      if (visibilitySettings.isVisible(property.name)) {
        // The model index is the position in allColumns; for example, with columns a, b and c and
        // b hidden, c keeps model index 2 at view position 1.
        addColumn(TableColumn(index).apply {
          identifier = property.name
          headerValue = SplitStringRenderer.camelCaseToReadable(property.name)
        })
      }
    }
  }

  override fun dispose() {
    visibilitySettings.removeListener(visibilityListener)
  }
}
