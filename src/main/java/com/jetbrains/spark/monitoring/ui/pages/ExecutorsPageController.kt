/*
 * Shows a Spark application's executors in one table, with a side toolbar for choosing visible
 * columns and opening the web page. The column model, table model and table are built once in
 * init, all tied to the shared executors column settings. setExecutorsId then only points the
 * table model at the DataManager model for the given application, and no rows appear before that
 * call. Disposal is chained: the controller parents the table, and the table parents both models.
 */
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
import com.jetbrains.spark.monitoring.data.ExecutorInfo
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.models.ExecutorsDataId
import com.jetbrains.spark.monitoring.models.SparkTableModel
import com.jetbrains.spark.monitoring.settings.BasicTableViewSettings
import com.jetbrains.spark.monitoring.ui.table.SparkMaterialTable
import com.jetbrains.spark.monitoring.ui.table.SparkTableColumnModel
import com.jetbrains.spark.monitoring.ui.table.TableColumnsFitter
import com.jetbrains.spark.monitoring.ui.table.TableRenderersSetter
import com.jetbrains.spark.monitoring.ui.utils.OpenUrlAction
import javax.swing.BorderFactory
import javax.swing.JComponent

class ExecutorsPageController(private val project: Project,
                              private val connectionId: String) : Disposable {
  private val panel = SimpleToolWindowPanel(false, true)

  /**
   * This is kept only so the open-URL action can read the current application id when it runs.
   */
  private var executorsId: ExecutorsDataId? = null

  val table: SparkMaterialTable<ExecutorInfo>

  val component: JComponent
    get() = panel

  init {
    val settings = BasicTableViewSettings.getInstance()

    val executorsColumnSettings = settings.executorsColumnSettings
    // The renderers, the column fitter and the toolbar visibility action all use these same
    // executorsColumnSettings, so a change in them reaches every part.
    val columnModel = SparkTableColumnModel(ExecutorInfo.renderableColumns, executorsColumnSettings)
    // The null data model means the table starts empty until setExecutorsId supplies one.
    val tableModel = SparkTableModel<ExecutorInfo>(null, columnModel)
    // Registering with this controller as parent means disposing the controller also disposes the
    // table.
    table = SparkMaterialTable(tableModel, tableModel.columnModel).also { Disposer.register(this, it) }
    // Both models are children of the table and are released together with it.
    Disposer.register(table, columnModel)
    Disposer.register(table, tableModel)

    TableSpeedSearch(table)
    TableRenderersSetter.installOn(table, executorsColumnSettings)
    TableColumnsFitter.installOn(table, executorsColumnSettings)

    table.tableHeader.apply {
      border = BorderFactory.createEmptyBorder()
    }

    panel.setContent(MaterialJBScrollPane(table))
    panel.setToolbar(createToolbar(project, connectionId, columnModel))
  }

  fun setExecutorsId(executorsId: ExecutorsDataId) {
    this.executorsId = executorsId
    val executorsModel = DataManager.getInstance().getExecutorsModel(project, connectionId, executorsId.applicationId)
    // Assigning the data model switches the table's rows to the executors of the given
    // application.
    table.tableModel.dataModel = executorsModel
  }

  private fun createToolbar(project: Project, connectionId: String, columnModel: SparkTableColumnModel<ExecutorInfo>): JComponent {
    val actions = DefaultActionGroup()

    val settings = BasicTableViewSettings.getInstance()
    // Every column of the model is offered by name, so the visibility action can list each column.
    val columns = columnModel.allColumns.map { it.name }
    val configExecutorsColumnsAction = ColumnVisibilitySettings.createAction(columns, settings.executorsColumnSettings)
    actions.add(configExecutorsColumnsAction)
    actions.addSeparator()
    // The lambdas run when the action is used, so the URL uses the latest executorsId; before
    // setExecutorsId the id is null.
    actions.add(OpenUrlAction({ "executors" }, project, connectionId, { executorsId?.applicationId }))

    val toolbar = ActionManager.getInstance().createActionToolbar("unknown", actions, false)
    return toolbar.component
  }

  /**
   * This is left empty because the table and both models are released through the Disposer
   * registrations made in init.
   */
  override fun dispose() {
  }

}
