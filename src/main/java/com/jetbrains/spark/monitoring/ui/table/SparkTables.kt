package com.jetbrains.spark.monitoring.ui.table

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.ui.TableSpeedSearch
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.spark.monitoring.models.SparkTableModel
import javax.swing.BorderFactory
import kotlin.reflect.KProperty1

/**
 * A table of the given columns without data yet, disposed with parent, with speed search, the columns' renderers and
 * width fitting, and a header without border.
 */
fun <T : RemoteInfo> createSparkTable(parent: Disposable,
                                      columns: List<KProperty1<T, *>>,
                                      columnSettings: ColumnVisibilitySettings): SparkMaterialTable<T> {
  val columnModel = SparkTableColumnModel(columns, columnSettings)
  val tableModel = SparkTableModel(null, columnModel)
  val table = SparkMaterialTable(tableModel, columnModel)
  Disposer.register(parent, table)
  Disposer.register(table, tableModel)
  Disposer.register(table, columnModel)
  TableSpeedSearch(table)
  TableRenderersSetter.installOn(table, columnSettings)
  TableColumnsFitter.installOn(table, columnSettings)
  table.tableHeader.border = BorderFactory.createEmptyBorder()
  return table
}
