/*
 * Lays out a stages table above tabs for tasks and task summary; all three tables follow the saved
 * column settings. setStageId binds the stages table to a stages model for the given application
 * and stage ids. Selecting a stage row then binds the tasks and summary tables to that stage
 * attempt's models, so the lower tables stay empty until a stage is selected. Both stagesId and a
 * selection are needed, so a selection made before setStageId loads nothing.
 */
package com.jetbrains.spark.monitoring.ui.pages

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.tabs.TabInfo
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.bigdatatools.table.MaterialJBScrollPane
import com.jetbrains.bigdatatools.ui.JBRunnerTabsBorderless
import com.intellij.openapi.wm.IdeFocusManager
import com.jetbrains.spark.monitoring.data.StageInfo
import com.jetbrains.spark.monitoring.data.Metric
import com.jetbrains.spark.monitoring.data.TaskInfo
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.models.StagesDataId
import com.jetbrains.spark.monitoring.settings.BasicTableViewSettings
import com.jetbrains.spark.monitoring.ui.table.createSparkTable
import com.jetbrains.spark.monitoring.ui.table.TableSelectionPreserver
import com.jetbrains.spark.monitoring.ui.utils.OpenUrlAction
import javax.swing.BorderFactory
import javax.swing.JComponent

/**
 * The stages of an application; below them the tasks of the selected stage attempt and their summary.
 */
class StagesPageController(private val project: Project, type: Type, private val connectionId: String) : Disposable {
  enum class Type { FULL }

  /**
   * A vertical split that gives the stages table 60% of the height at first.
   */
  private val splitter = OnePixelSplitter(true, 0.6f)
  private val panel = SimpleToolWindowPanel(false, true)
  private var stagesId: StagesDataId? = null
  private val settings = BasicTableViewSettings.getInstance()
  private val stagesTable = createSparkTable(this, StageInfo.renderableColumns, settings.stagesColumnSettings)
  private val tasksTable = createSparkTable(this, TaskInfo.renderableColumns, settings.tasksColumnSettings)
  private val summaryTable = createSparkTable(this, Metric.renderableColumns, settings.taskSummaryColumnSettings)

  val component: JComponent get() = panel

  init {
    val tabs = JBRunnerTabsBorderless(project, ActionManager.getInstance(), IdeFocusManager.getInstance(project), this)
    tabs.addTab(TabInfo(MaterialJBScrollPane(tasksTable)).apply { text = "Tasks" })
    tabs.addTab(TabInfo(MaterialJBScrollPane(summaryTable)).apply { text = "Task Summary" })
    splitter.firstComponent = MaterialJBScrollPane(stagesTable).apply { border = BorderFactory.createEmptyBorder() }
    splitter.secondComponent = tabs.component
    // Only the stages table gets a selection preserver; the tasks and summary tables do not.
    TableSelectionPreserver.installOn(stagesTable)
    stagesTable.selectionModel.addListSelectionListener { e ->
      val applicationId = stagesId?.applicationId
      // Events with valueIsAdjusting set are skipped, so a drag selection loads the models once,
      // at the end; -1 means nothing is selected.
      if (!e.valueIsAdjusting && stagesTable.selectedRow != -1 && applicationId != null) {
        // The view row is converted to a model row because sorting can reorder the view; for
        // example, view row 0 may be model row 5.
        val stage = stagesTable.tableModel.getInfoAt(stagesTable.convertRowIndexToModel(stagesTable.selectedRow))
        val manager = DataManager.getInstance()
        // Both lower tables use the same stage id and attempt id, so a retried stage shows its own
        // attempt's tasks.
        tasksTable.tableModel.dataModel = manager.getTasksModel(project, connectionId, applicationId, stage.id, stage.attemptId)
        summaryTable.tableModel.dataModel = manager.getTasksSummaryModel(project, connectionId, applicationId, stage.id, stage.attemptId)
      }
    }
    panel.setContent(splitter)
    panel.setToolbar(createToolbar())
  }

  fun setStageId(stagesId: StagesDataId) {
    this.stagesId = stagesId
    // The tasks and summary tables are rebound only by the selection listener, not here.
    stagesTable.tableModel.dataModel = DataManager.getInstance().getStagesModel(project, connectionId, stagesId.applicationId, stagesId.stageIds)
  }

  private fun createToolbar(): JComponent {
    val actions = DefaultActionGroup()
    actions.add(ColumnVisibilitySettings.createAction(StageInfo.renderableColumns.map { it.name }, settings.stagesColumnSettings))
    actions.add(ColumnVisibilitySettings.createAction(TaskInfo.renderableColumns.map { it.name }, settings.tasksColumnSettings))
    actions.addSeparator()
    actions.add(OpenUrlAction({ "stages" }, project, connectionId, { stagesId?.applicationId }))
    return ActionManager.getInstance().createActionToolbar("unknown", actions, false).component
  }

  override fun dispose() {}
}
