/*
 * Builds a Spark monitoring page that shows StorageInfo rows in a scroll-wrapped table with a
 * toolbar beside it. The init block creates the table from persisted column-visibility settings,
 * then builds the toolbar from the table's column model. Rows appear only after setStoragesId
 * obtains a storages model for an application and attaches it to the table. The toolbar's URL
 * action reads the current storagesId through a lambda, so it reflects later calls.
 */
package com.jetbrains.spark.monitoring.ui.pages

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.bigdatatools.table.MaterialJBScrollPane
import com.jetbrains.spark.monitoring.data.StorageInfo
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.models.StoragesDataId
import com.jetbrains.spark.monitoring.settings.BasicTableViewSettings
import com.jetbrains.spark.monitoring.ui.table.SparkMaterialTable
import com.jetbrains.spark.monitoring.ui.table.SparkTableColumnModel
import com.jetbrains.spark.monitoring.ui.table.createSparkTable
import com.jetbrains.spark.monitoring.ui.utils.OpenUrlAction

import javax.swing.JComponent

class StoragePageController(private val project: Project, private val connectionId: String) : Disposable {
  private val panel = SimpleToolWindowPanel(false, true)
  val component: JComponent = panel
  private val table: SparkMaterialTable<StorageInfo>
  /**
   * Stays null until setStoragesId runs, so the URL action's application-id lambda returns null
   * before then.
   */
  private var storagesId: StoragesDataId? = null

  fun setStoragesId(storagesId: StoragesDataId) {
    this.storagesId = storagesId
    val model = DataManager.getInstance().getStoragesModel(
      this.project,
      connectionId,
      storagesId.applicationId
    )

    // Replaces the table's data model, so calling this again switches the table to another
    // application's storages.
    table.tableModel.dataModel = model
  }

  private fun createToolbar(
    project: Project,
    connectionId: String,
    columnModel: SparkTableColumnModel<StorageInfo>
  ): JComponent {
    val actions = DefaultActionGroup()

    val settings = BasicTableViewSettings.getInstance()
    // Lists every column name, and the action stores visibility in the same storagesColumnSettings
    // that init hands to createSparkTable.
    val configStoragesColumnsAction =
      ColumnVisibilitySettings.createAction(
        columnModel.allColumns.map { it.name },
        settings.storagesColumnSettings,
      )
    actions.add(configStoragesColumnsAction)
    actions.addSeparator()

    actions.add(
      OpenUrlAction({ "storage" }, project, connectionId, { storagesId?.applicationId })
    )
    // The false argument requests a vertical toolbar.
    val toolbar: ActionToolbar = ActionManager.getInstance().createActionToolbar("unknown", actions, false)
    return toolbar.component
  }

  override fun dispose() {}


  init {
    val visSetting = BasicTableViewSettings.getInstance().storagesColumnSettings
    // Starts with no data model; rows appear only once setStoragesId assigns one. Disposing this controller disposes the
    // table, which in turn disposes the table model and column model, so dispose() itself needs no body.
    table = createSparkTable(this, StorageInfo.renderableColumns, visSetting)

    panel.content = MaterialJBScrollPane(table)
    // Runs after the table exists because the toolbar needs the table's column model.
    panel.toolbar = createToolbar(project, connectionId, table.tableModel.columnModel)
  }
}
