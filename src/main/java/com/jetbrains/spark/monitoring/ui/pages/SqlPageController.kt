/*
 * Shows an application's SQL queries in one table whose visible columns follow the saved SQL
 * column settings. Assigning sqlId points the table's model at DataManager's SQL model for that
 * application. The toolbar offers a choice of columns and an action that is given the page name
 * "SQL" and the current application id.
 */
package com.jetbrains.spark.monitoring.ui.pages

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.bigdatatools.table.MaterialJBScrollPane
import com.jetbrains.spark.monitoring.data.SqlInfo
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.models.SqlDataId
import com.jetbrains.spark.monitoring.settings.BasicTableViewSettings
import com.jetbrains.spark.monitoring.ui.table.SparkMaterialTable
import com.jetbrains.spark.monitoring.ui.table.TableSelectionPreserver
import com.jetbrains.spark.monitoring.ui.table.createSparkTable
import com.jetbrains.spark.monitoring.ui.utils.OpenUrlAction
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
      // A null id leaves the table on its previous model and only clears the id used by the
      // toolbar's URL action.
      if (value != null) table.tableModel.dataModel = DataManager.getInstance().getSqlModel(project, connectionId, value.applicationId)
    }

  init {
    val columnSettings = BasicTableViewSettings.getInstance().sqlColumnSettings
    table = createSparkTable(this, SqlInfo.renderableColumns, columnSettings).also { TableSelectionPreserver.installOn(it) }

    val actions = DefaultActionGroup()
    // Offers every renderable SqlInfo column by name and writes the choices to the same settings
    // that the table's columns follow.
    actions.add(ColumnVisibilitySettings.createAction(SqlInfo.renderableColumns.map { it.name }, columnSettings))
    actions.addSeparator()
    actions.add(OpenUrlAction({ "SQL" }, project, connectionId, { sqlId?.applicationId }))
    panel.setContent(MaterialJBScrollPane(table))
    panel.setToolbar(ActionManager.getInstance().createActionToolbar("unknown", actions, false).component)
  }

  override fun dispose() {}
}
