/*
 * Keeps a Spark table's column widths fitted using the max-width strategy, capped at
 * MAX_COLUMN_WIDTH. installOn builds the fitter, whose init registers it on the table model and on
 * the column visibility settings, then fits once and registers the fitter under the table with
 * Disposer. After that each data change and each visibility change refits. Disposing the table
 * disposes the fitter, which removes both listeners.
 */
package com.jetbrains.spark.monitoring.ui.table

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.bigdatatools.table.ColumnWidthFittingStrategy
import com.jetbrains.bigdatatools.table.MaterialTableUtils

/**
 * Fits the columns' widths to their content whenever the data or the visible columns change.
 */
class TableColumnsFitter<T : RemoteInfo> private constructor(private val table: SparkMaterialTable<T>,
                                                             private val columnSettings: ColumnVisibilitySettings) : TableEventListener, Disposable {
  /**
   * Held in a field so dispose can remove the same lambda instance that init added.
   */
  private val visibilityListener: () -> Unit = { fit() }

  init {
    table.tableModel.addListener(this)
    columnSettings.addListener(visibilityListener)
  }

  private fun fit() = MaterialTableUtils.fitColumnsWidth(table, ColumnWidthFittingStrategy.MAX_WIDTH_BASED, MAX_COLUMN_WIDTH)

  override fun beforeDataChanged() {}

  override fun afterDataChanged() = fit()

  override fun dispose() {
    table.tableModel.removeListener(this)
    columnSettings.removeListener(visibilityListener)
  }

  companion object {
    private const val MAX_COLUMN_WIDTH = 400

    fun <T : RemoteInfo> installOn(table: SparkMaterialTable<T>, columnSettings: ColumnVisibilitySettings) {
      val fitter = TableColumnsFitter(table, columnSettings)
      fitter.fit()
      Disposer.register(table, fitter)
    }
  }
}
