package com.jetbrains.spark.monitoring.ui.pages

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.ui.TableSpeedSearch
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.bigdatatools.table.MaterialJBScrollPane
import com.jetbrains.spark.monitoring.data.StorageInfo
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.models.SparkTableModel
import com.jetbrains.spark.monitoring.models.StoragesDataId
import com.jetbrains.spark.monitoring.settings.BasicTableViewSettings
import com.jetbrains.spark.monitoring.ui.table.SparkMaterialTable
import com.jetbrains.spark.monitoring.ui.table.SparkTableColumnModel
import com.jetbrains.spark.monitoring.ui.table.TableColumnsFitter
import com.jetbrains.spark.monitoring.ui.table.TableRenderersSetter
import com.jetbrains.spark.monitoring.ui.utils.OpenUrlAction

import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.table.JTableHeader

class StoragePageController(private val project: Project, private val connectionId: String) : Disposable {
  private val panel = SimpleToolWindowPanel(false, true)
  val component: JComponent = panel
  private val table: SparkMaterialTable<StorageInfo>
  private var storagesId: StoragesDataId? = null

  fun setStoragesId(storagesId: StoragesDataId) {
    this.storagesId = storagesId
    val model = DataManager.getInstance().getStoragesModel(
      this.project,
      connectionId,
      storagesId.applicationId
    )

    table.tableModel.dataModel = model
  }

  private fun createToolbar(
    project: Project,
    connectionId: String,
    columnModel: SparkTableColumnModel<StorageInfo>
  ): JComponent {
    val actions = DefaultActionGroup()

    val settings = BasicTableViewSettings.getInstance()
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
    val toolbar: ActionToolbar = ActionManager.getInstance().createActionToolbar("unknown", actions, false)
    return toolbar.component
  }

  override fun dispose() {}


  /**
   * Must stay below the panel declaration, since initializers run in source order and this block
   * fills the panel.
   */
  init {
    // One settings object is shared by the column model, renderers, fitter and toolbar action, so
    // visibility changes stay consistent across them.
    val visSetting = BasicTableViewSettings.getInstance().storagesColumnSettings
    val columnModel =
      SparkTableColumnModel(
        StorageInfo.renderableColumns,
        visSetting,
      )


    // Starts with no data model; rows appear only once setStoragesId assigns one.
    val tableModel = SparkTableModel(
      null,
      columnModel
    )

    table = SparkMaterialTable(tableModel, tableModel.columnModel)

    // Ownership chain: disposing this controller disposes the table, which in turn disposes the
    // table model and column model, so dispose() itself needs no body.
    Disposer.register(this, table)
    Disposer.register(table, tableModel)
    Disposer.register(table, columnModel)

    TableSpeedSearch(table)
    TableRenderersSetter.installOn(table, visSetting)
    TableColumnsFitter.installOn(table, visSetting)

    val header: JTableHeader = table.tableHeader
    header.border = BorderFactory.createEmptyBorder()

    panel.content = MaterialJBScrollPane(table)
    panel.toolbar = createToolbar(project, connectionId, columnModel)
  }
}
