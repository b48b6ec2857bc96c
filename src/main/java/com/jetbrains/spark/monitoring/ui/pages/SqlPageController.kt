package com.jetbrains.spark.monitoring.ui.pages

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.ui.TableSpeedSearch
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.bigdatatools.table.MaterialJBScrollPane
import com.jetbrains.spark.monitoring.data.SqlInfo
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.models.SparkTableModel
import com.jetbrains.spark.monitoring.models.SqlDataId
import com.jetbrains.spark.monitoring.settings.BasicTableViewSettings
import com.jetbrains.spark.monitoring.ui.table.SparkMaterialTable
import com.jetbrains.spark.monitoring.ui.table.SparkTableColumnModel
import com.jetbrains.spark.monitoring.ui.table.TableColumnsFitter
import com.jetbrains.spark.monitoring.ui.table.TableRenderersSetter
import com.jetbrains.spark.monitoring.ui.table.TableSelectionPreserver
import com.jetbrains.spark.monitoring.ui.utils.OpenUrlAction
import javax.swing.BorderFactory
import javax.swing.JComponent

/**
 * The SQL queries of an application, as the SQL page of its UI lists them.
 */
class SqlPageController(private val project: Project, private val connectionId: String) : Disposable {
  private val panel = SimpleToolWindowPanel(false, true)
  private val table: SparkMaterialTable<SqlInfo>

  val component: JComponent get() = panel

  var sqlId: SqlDataId? = null
    set(value) {
      field = value
      if (value != null) table.tableModel.dataModel = DataManager.getInstance().getSqlModel(project, connectionId, value.applicationId)
    }

  init {
    val columnSettings = BasicTableViewSettings.getInstance().sqlColumnSettings
    val columnModel = SparkTableColumnModel(SqlInfo.renderableColumns, columnSettings)
    val tableModel = SparkTableModel<SqlInfo>(null, columnModel)
    table = SparkMaterialTable(tableModel, columnModel).also { Disposer.register(this, it) }
    Disposer.register(table, tableModel)
    Disposer.register(table, columnModel)
    TableSpeedSearch(table)
    TableRenderersSetter.installOn(table, columnSettings)
    TableColumnsFitter.installOn(table, columnSettings)
    TableSelectionPreserver.installOn(table)
    table.tableHeader.border = BorderFactory.createEmptyBorder()

    val actions = DefaultActionGroup()
    actions.add(ColumnVisibilitySettings.createAction(SqlInfo.renderableColumns.map { it.name }, columnSettings))
    actions.addSeparator()
    actions.add(OpenUrlAction({ "SQL" }, project, connectionId, { sqlId?.applicationId }))
    panel.setContent(MaterialJBScrollPane(table))
    panel.setToolbar(ActionManager.getInstance().createActionToolbar("unknown", actions, false).component)
  }

  override fun dispose() {}
}
