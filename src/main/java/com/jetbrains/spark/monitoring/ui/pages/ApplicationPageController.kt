/*
 * Builds one Spark connection's monitoring page: an applications table on the left of a horizontal
 * splitter and a tab set of per-application detail pages on the right. Picking a table row saves
 * the application id and routes it through showAllForApplication to every detail controller. The
 * applications side can be collapsed to a narrow vertical toolbar or expanded to a toolbar plus
 * table. The collapsed state, splitter proportion, selected tab, status filter and selected
 * application are all read from and written to BasicTableViewSettings, keyed by connectionId. The
 * table and the child controllers are registered with Disposer under this controller, so disposing
 * it releases them.
 */
package com.jetbrains.spark.monitoring.ui.pages

import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.DumbAwareToggleAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.SideBorder
import com.intellij.ui.TableSpeedSearch
import com.intellij.ui.tabs.TabInfo
import com.intellij.ui.tabs.TabsListener
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.bigdatatools.table.MaterialJBScrollPane
import com.jetbrains.bigdatatools.ui.CustomComponentActionImpl
import com.jetbrains.bigdatatools.ui.JBRunnerTabsBorderless
import com.jetbrains.bigdatatools.ui.RotatedLabel
import com.jetbrains.spark.monitoring.data.ApplicationInfo
import com.jetbrains.spark.monitoring.data.ApplicationStatus
import com.jetbrains.spark.monitoring.icons.Icons
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.models.EnvironmentDataId
import com.jetbrains.spark.monitoring.models.ExecutorsDataId
import com.jetbrains.spark.monitoring.models.JobsDataId
import com.jetbrains.spark.monitoring.models.SparkTableModel
import com.jetbrains.spark.monitoring.models.SqlDataId
import com.jetbrains.spark.monitoring.models.StagesDataId
import com.jetbrains.spark.monitoring.models.StoragesDataId
import com.jetbrains.spark.monitoring.settings.BasicTableViewSettings
import com.jetbrains.spark.monitoring.settings.SparkConfig
import com.jetbrains.spark.monitoring.settings.httpUrl
import com.jetbrains.spark.monitoring.statistics.SparkMonitoringUsagesCollector
import com.jetbrains.spark.monitoring.statistics.ToolbarActionType
import com.jetbrains.spark.monitoring.ui.table.SparkMaterialTable
import com.jetbrains.spark.monitoring.ui.table.SparkTableColumnModel
import com.jetbrains.spark.monitoring.ui.table.TableColumnsFitter
import com.jetbrains.spark.monitoring.ui.table.TableErrorHandler
import com.jetbrains.spark.monitoring.ui.table.TableRenderersSetter
import com.jetbrains.spark.monitoring.ui.table.TableRowAutoselector
import com.jetbrains.spark.monitoring.ui.table.TableSelectionPreserver
import com.jetbrains.spark.monitoring.ui.utils.IconUtils

import java.awt.BorderLayout
import java.beans.PropertyChangeListener

import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.RowFilter
import javax.swing.event.ListSelectionEvent
import javax.swing.event.ListSelectionListener
import javax.swing.table.TableRowSorter

class ApplicationPageController(val project: Project, val connectionId: String) : Disposable {
  private val panel: JPanel = JPanel(BorderLayout())
  /**
   * Passing false lays the two halves out side by side, and the splitter starts from the
   * proportion saved for this connection.
   */
  internal val splitter = OnePixelSplitter(false,
                                           BasicTableViewSettings.getInstance().getApplicationsSplitterProportion(connectionId))
  /**
   * Writes each proportion change back to settings. It is attached only in
   * createApplicationsExpanded and detached in createApplicationsCollapsed, so changes are saved
   * only while the table is visible.
   */
  private val splitterPropertyChangeListener = PropertyChangeListener {
    BasicTableViewSettings.getInstance().setApplicationsSplitterProportion(connectionId, splitter.proportion)
  }
  private val jobsPageController: JobsPageController
  private val stagesPageController: StagesPageController
  private val environmentPageController: EnvironmentPageController
  private val executorsPageController: ExecutorsPageController
  private val storagePageController: StoragePageController
  private val sqlPageController: SqlPageController
  /**
   * Kept as a field so that focusOnJob can bring the Jobs tab to the front.
   */
  private val jobsTab: TabInfo
  private val tabs: JBRunnerTabsBorderless

  private lateinit var applicationsPage: JPanel
  internal lateinit var table: SparkMaterialTable<ApplicationInfo>
  private lateinit var columnModel: SparkTableColumnModel<ApplicationInfo>
  /**
   * Set once the first data load has been reported to usage statistics. createTable registers the
   * one-shot reporting listener only while this is still false.
   */
  internal var countOnConnectionGot = false

  /**
   * The order of steps matters. The tabs must exist before the saved tab can be restored. The
   * selection listener is added after that restore, so restoring does not write back to settings.
   * The table is created before either layout because createApplicationsExpanded reads the
   * lateinit table and columnModel.
   */
  init {
    panel.add(splitter, BorderLayout.CENTER)
    val instance = ActionManager.getInstance()
    // The tab set takes this controller as its parent disposable, so it is released along with the
    // page.
    tabs = JBRunnerTabsBorderless(project, instance, IdeFocusManager.getInstance(project), this)
    jobsPageController = JobsPageController(project, connectionId)
    jobsTab = TabInfo(jobsPageController.component).apply {
      text = "Jobs"
    }
    tabs.addTab(jobsTab)
    // Each child controller is registered under this controller right after its tab is added, so
    // all of them are disposed together with it.
    Disposer.register(this, jobsPageController)
    stagesPageController = StagesPageController(project, StagesPageController.Type.FULL, connectionId)
    var tabInfo = TabInfo(stagesPageController.component).apply {
      text = "Stages"
    }
    tabs.addTab(tabInfo)
    Disposer.register(this, stagesPageController)
    environmentPageController = EnvironmentPageController(project, connectionId)
    val tabEnvironment = TabInfo(environmentPageController.getComponent()).apply {
      text = "Environment"
    }
    tabs.addTab(tabEnvironment)
    Disposer.register(this, environmentPageController)
    executorsPageController = ExecutorsPageController(project, connectionId)
    val tabExecutors = TabInfo(executorsPageController.component).apply {
      text = "Executors"
    }
    tabs.addTab(tabExecutors)
    Disposer.register(this, executorsPageController)
    storagePageController = StoragePageController(project, connectionId)
    val tabStorages = TabInfo(storagePageController.component).apply {
      text = "Storage"
    }
    tabs.addTab(tabStorages)
    Disposer.register(this, storagePageController)
    sqlPageController = SqlPageController(project, connectionId)
    val component = sqlPageController.component
    component.border = null
    val tabSqls = TabInfo(component).apply {
      text = "SQL"
    }
    tabs.addTab(tabSqls)
    Disposer.register(this, sqlPageController)
    (BasicTableViewSettings.getInstance().configs[connectionId] as SparkConfig?)?.let { config ->

      config.selectedPage?.let { selectedPage ->
        tabs.tabs.firstOrNull { it.text == selectedPage }?.let { tab ->
          tabs.select(tab, true)
        }
      }
    }

    // Persists the tab title whenever the selection changes. A null selection is stored as an
    // empty string, which matches no tab title when the page is rebuilt.
    tabs.addListener(object : TabsListener {
      override fun selectionChanged(oldSelection: TabInfo?, newSelection: TabInfo?) {
        BasicTableViewSettings.getInstance().setSelectedPage(project, connectionId, newSelection?.text ?: "")
      }
    })
    // The right side starts as the tabs. TableErrorHandler may swap in an ErrorPanel, and
    // showAllForApplication puts the tabs back.
    splitter.secondComponent = tabs.component
    createTable()
    if (BasicTableViewSettings.getInstance().isApplicationsExpanded(connectionId)) {
      createApplicationsExpanded()
    }
    else {
      createApplicationsCollapsed()
    }

  }

  /**
   * Wires the applications model into a sortable, filterable table. The chain runs from data model
   * to column model, then table model, then the SparkMaterialTable, and installs renderers, column
   * fitting, filtering, selection handling, autoselect and error handling on it.
   */
  private fun createTable() {
    val applicationsModel = DataManager.getInstance().getApplicationsModel(project, connectionId)
    if (!countOnConnectionGot) {
      applicationsModel.addListener(object : TableEventListener {
        override fun beforeDataChanged() {}

        // Runs once, on the first data change. For example, 5 applications with 2 RUNNING are
        // reported as connected(project, 5, 2). The listener then removes itself and sets the
        // flag, so later refreshes are not reported.
        override fun afterDataChanged() {
          val size = applicationsModel.data.size
          val count = applicationsModel.data.count { it.status == ApplicationStatus.RUNNING }
          SparkMonitoringUsagesCollector.connected(project, size, count)
          applicationsModel.removeListener(this)
          countOnConnectionGot = true
        }
      })
    }
    val settings = BasicTableViewSettings.getInstance()
    val applicationsColumnSettings = settings.applicationsColumnSettings
    // The column model combines ApplicationInfo's renderable columns with the saved column
    // settings. The same settings object is later passed to the renderers and the column fitter.
    columnModel = SparkTableColumnModel(ApplicationInfo.renderableColumns, applicationsColumnSettings)
    val tableModel = SparkTableModel(applicationsModel, columnModel)
    table = SparkMaterialTable(tableModel, columnModel)
    table.autoResizeMode = JTable.AUTO_RESIZE_LAST_COLUMN
    // Disposal chain: this controller owns the table, and the table owns its table model and
    // column model.
    Disposer.register(this, table)
    Disposer.register(table, tableModel)
    Disposer.register(table, columnModel)
    TableSpeedSearch(table)
    TableRenderersSetter.installOn(table, applicationsColumnSettings)

    TableColumnsFitter.installOn(table, applicationsColumnSettings)
    table.tableHeader.border = BorderFactory.createEmptyBorder()
    table.border = BorderFactory.createEmptyBorder()
    // Installs a row sorter. Because of it, view row indices can differ from model indices, which
    // is why the selection listener below converts them.
    setupTableFilter(table, tableModel, columnModel)
    table.selectionModel.addListSelectionListener(object : ListSelectionListener {
      override fun valueChanged(e: ListSelectionEvent) {
        // selectedRow is -1 when the selection is cleared. Skipping adjusting events means a row
        // is acted on only once the selection settles, not for every intermediate change.
        if (table.selectedRow != -1 && !e.valueIsAdjusting) {
          // The view index is converted to a model index because sorting and the status filter
          // reorder and hide rows.
          val modelIndex = table.convertRowIndexToModel(table.selectedRow)
          val application = table.tableModel.getInfoAt(modelIndex)
          settings.setSelectedApplicationId(connectionId, application.id)
          showAllForApplication(application.id)
        }
      }
    })
    // Receives the application id saved by the listener above, so the same application can be
    // picked again on the next build.
    TableRowAutoselector.installOn(table, settings.getSelectedApplicationId(connectionId))
    TableSelectionPreserver.installOn(table)
    // On a table error, the detail tabs are replaced by an ErrorPanel showing the title; the
    // handler's second argument is unused.
    TableErrorHandler.installOn(table) {
      title, _ ->
        splitter.secondComponent = ErrorPanel(project, connectionId, title)
    }
  }

  /**
   * Rebuilds the expanded layout: a toolbar at the start and the scrollable table in the centre,
   * placed in the splitter's first slot. The saved proportion is restored because the collapsed
   * layout emptied that slot.
   */
  private fun createApplicationsExpanded() {
    applicationsPage = JPanel(BorderLayout())
    applicationsPage.add(createToolbar(project, table, columnModel), BorderLayout.LINE_START)
    val scrollPane = MaterialJBScrollPane(table)
    scrollPane.border = BorderFactory.createEmptyBorder()
    applicationsPage.add(scrollPane, BorderLayout.CENTER)
    (panel.layout as BorderLayout).getLayoutComponent(BorderLayout.LINE_START)
        ?.also { panel.remove(it) }
    // The collapsed toolbar in the panel's LINE_START slot has just been removed. Otherwise both the
    // toolbar and the table would show.
    splitter.firstComponent = applicationsPage
    splitter.proportion = BasicTableViewSettings.getInstance().getApplicationsSplitterProportion(connectionId)
    // Re-attached only here, so proportion changes are saved only while the table is shown.
    splitter.addPropertyChangeListener("proportion", splitterPropertyChangeListener)
  }

  /**
   * Replaces the table side with a vertical toolbar that holds an Expand action and a rotated
   * "Applications" label. The toolbar is added to the outer panel rather than the splitter.
   */
  private fun createApplicationsCollapsed() {
    val actions = DefaultActionGroup()
    actions.add(
      object : DumbAwareAction("Expand", "Expand", Icons.EXPAND_ICON) {
        override fun actionPerformed(e: AnActionEvent) {
          expand()
        }
      })
    actions.add(CustomComponentActionImpl(RotatedLabel("Applications")))
    // The listener is detached before the first component is cleared, so nothing the splitter does
    // while the table is hidden overwrites the saved proportion.
    splitter.removePropertyChangeListener("proportion", splitterPropertyChangeListener)
    splitter.firstComponent = null
    // Passing false makes the toolbar vertical, so it fits the narrow LINE_START strip.
    val toolbar = ActionManager.getInstance().createActionToolbar("unknown", actions, false)
    toolbar.component.border = IdeBorderFactory.createBorder(SideBorder.RIGHT)
    panel.add(toolbar.component, BorderLayout.LINE_START)
  }

  /**
   * Rebuilds the layout first and then records the state, so the next page build starts collapsed.
   */
  private fun collapse() {
    createApplicationsCollapsed()
    BasicTableViewSettings.getInstance().setApplicationsExpanded(project, connectionId, false)
  }

  /**
   * Mirror of collapse: it shows the table and records the expanded state for the next page build.
   */
  private fun expand() {
    createApplicationsExpanded()
    BasicTableViewSettings.getInstance().setApplicationsExpanded(project, connectionId, true)
  }

  /**
   * The filter reads applicationStatuses on every include call instead of caching it. Changing the
   * set and calling allRowsChanged is therefore enough to re-filter. For example, if the set holds
   * only RUNNING, only RUNNING rows stay visible.
   */
  private fun setupTableFilter(table: JTable,
                               tableModel: SparkTableModel<ApplicationInfo>,
                               columnModel: SparkTableColumnModel<ApplicationInfo>) {
    val sorter = TableRowSorter(tableModel)
    sorter.rowFilter = object : RowFilter<SparkTableModel<ApplicationInfo>, Int>() {
      // The status column's model index is looked up once, when the filter is created, and reused
      // for every row.
      private val statusColumnIndex = columnModel.getModelIndex("status")
      override fun include(entry: Entry<out SparkTableModel<ApplicationInfo>, out Int>): Boolean {
        val applicationStatuses = BasicTableViewSettings.getInstance().applicationStatuses
        val value = entry.getValue(statusColumnIndex) as ApplicationStatus
        return value in applicationStatuses
      }
    }
    table.rowSorter = sorter
  }

  /**
   * Builds the vertical toolbar for the expanded view. It has Collapse, one status toggle per
   * ApplicationStatus value, column visibility, and an action that opens the applications page in
   * the browser.
   */
  private fun createToolbar(project: Project,
                            table: JTable,
                            columnModel: SparkTableColumnModel<ApplicationInfo>): JComponent {
    val actions = DefaultActionGroup()
    actions.add(
      object : DumbAwareAction("Collapse", "Collapse", Icons.COLLAPSE_ICON) {
        override fun actionPerformed(e: AnActionEvent) {
          collapse()
        }
      })
    actions.addSeparator()
    val settings = BasicTableViewSettings.getInstance()
    ApplicationStatus.values().forEach {
      val text = "Show Applications with '${it.text}' Status"
      actions.add(
        object : DumbAwareToggleAction(text, text, IconUtils.getIconForApplicationStatus(it)) {
          override fun isSelected(e: AnActionEvent): Boolean {
            return it in settings.applicationStatuses
          }

          // Adds or removes this status on the set returned by settings, then asks the sorter to
          // re-run the filter so the table updates at once.
          override fun setSelected(e: AnActionEvent, state: Boolean) {
            val statuses = settings.applicationStatuses
            if (state) {
              statuses.add(it)
            }
            else {
              statuses.remove(it)
            }
            table.rowSorter?.allRowsChanged()
            SparkMonitoringUsagesCollector.stateFilterChanged(project, "ApplicationStatus", it.text, state)
          }
        })
    }
    actions.addSeparator()
    // Every column name is offered, including hidden ones, so the visibility action can switch any
    // column back on.
    val columnNames = columnModel.allColumns.map { it.name }
    actions.add(ColumnVisibilitySettings.createAction(columnNames, settings.applicationsColumnSettings))
    actions.addSeparator()
    actions.add(object : DumbAwareAction("Open in browser", "Open in browser", AllIcons.General.Web) {
      override fun actionPerformed(e: AnActionEvent) {
        // If the connection can no longer be found, the action does nothing and nothing is
        // reported to statistics.
        val connectionById = ConnectionSettingsService.getInstance(project).getConnectionById(connectionId)
        if (connectionById != null) {
          BrowserUtil.browse(connectionById.httpUrl() + "/applications")
          SparkMonitoringUsagesCollector.toolbarActionInvoked(project, ToolbarActionType.OpenUrl)
        }
      }
    })
    val toolbar = ActionManager.getInstance().createActionToolbar("unknown", actions, false)
    toolbar.component.border = IdeBorderFactory.createBorder(SideBorder.RIGHT)
    return toolbar.component
  }

  /**
   * Points every detail page at the given application. Stages gets a null third argument in its
   * id. The last step puts the tabs back in case an ErrorPanel had replaced them.
   */
  internal fun showAllForApplication(applicationId: String) {
    jobsPageController.jobsId = JobsDataId(connectionId, applicationId)
    stagesPageController.setStageId(StagesDataId(connectionId, applicationId, null))
    environmentPageController.setEnvironmentId(EnvironmentDataId(connectionId, applicationId))
    executorsPageController.setExecutorsId(ExecutorsDataId(connectionId, applicationId))
    storagePageController.setStoragesId(StoragesDataId(connectionId, applicationId))
    sqlPageController.sqlId = SqlDataId(connectionId, applicationId)
    splitter.secondComponent = tabs.component
  }

  /**
   * Nothing to release here directly, because the table, tab set and child controllers are all
   * registered under this disposable.
   */
  override fun dispose() {
  }

  val component: JComponent get() = panel
  /**
   * Brings the Jobs tab to the front before handing the job id to its controller, so the focused
   * job is visible.
   */
  fun focusOnJob(jobId: Int) {
    tabs.select(jobsTab, true)
    jobsPageController.focusOnJob(jobId)
  }
}
