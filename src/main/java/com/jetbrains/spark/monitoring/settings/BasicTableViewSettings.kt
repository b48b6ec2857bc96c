/*
 * Persists the Spark monitoring views' settings as one application-wide component whose state
 * object is itself. The visible column names of each table are kept in plain lists, which are
 * serialized, and each list is wrapped by a ColumnVisibilitySettings that the tables read.
 * Per-connection view state lives in configs. Any getter or setter creates the entry on first
 * access, so even reading for a new connection adds one. loadState copies the saved bean over this
 * instance and must then rebind every wrapper to the newly copied list.
 */
package com.jetbrains.spark.monitoring.settings

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.intellij.util.xmlb.XmlSerializerUtil
import com.jetbrains.bigdatatools.connection.updater.IntervalUpdateSettings
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.spark.monitoring.data.ApplicationStatus
import com.jetbrains.spark.monitoring.statistics.SparkMonitoringUsagesCollector

/**
 * The Spark monitoring views' settings, kept in sparkMonitoring.xml: refresh interval, visible columns, application status
 * filter, the selected connection and each connection's view state.
 */
@State(name = "SparkMonitoringSettings", storages = [Storage(file = "sparkMonitoring.xml")])
class BasicTableViewSettings : PersistentStateComponent<BasicTableViewSettings>, IntervalUpdateSettings {
  companion object {
    /**
     * Looked up without a project, so one instance is shared by all projects.
     */
    fun getInstance(): BasicTableViewSettings = ServiceManager.getService(BasicTableViewSettings::class.java)
  }

  /**
   * Refresh period for the interval updater, 10000 ms (10 s) by default.
   */
  override var dataUpdateIntervalMillis: Int = 10000

  /**
   * Keyed by connection id; entries appear through config().
   */
  var configs = hashMapOf<String, SparkConfig>()
  var selectedConnectionId: String = ""
  /**
   * Starts with every ApplicationStatus value, so no status is filtered out at first.
   */
  var applicationStatuses = hashSetOf(*ApplicationStatus.values())

  /**
   * A var list so that deserialization can replace it; the wrapper on the next line holds this
   * initial list until loadState rebinds it.
   */
  var applicationsColumns = arrayListOf("id", "name", "status", "sparkUser", "startTime", "duration")
  val applicationsColumnSettings = ColumnVisibilitySettings(applicationsColumns)
  var jobsColumns = arrayListOf("id", "status", "name", "submissionTime", "totalStages", "numCompletedStages", "numTasks",
                                "numCompletedTasks")
  val jobsColumnSettings = ColumnVisibilitySettings(jobsColumns)
  var stagesColumns = arrayListOf("id", "status", "name", "submissionTime", "numTasks", "numCompleteTasks", "executorRunTime",
                                  "inputBytes", "outputBytes", "shuffleReadBytes", "shuffleWriteBytes")
  val stagesColumnSettings = ColumnVisibilitySettings(stagesColumns)
  var tasksColumns = arrayListOf("id", "index", "status", "launchTime", "duration", "executorId", "host", "taskLocality")
  val tasksColumnSettings = ColumnVisibilitySettings(tasksColumns)
  var taskSummaryColumns = arrayListOf("name", "min", "p25", "median", "p75", "max")
  val taskSummaryColumnSettings = ColumnVisibilitySettings(taskSummaryColumns)
  var sqlColumns = arrayListOf("id", "status", "description", "submissionTime", "duration", "runningJobIds", "successJobIds",
                               "failedJobIds")
  val sqlColumnSettings = ColumnVisibilitySettings(sqlColumns)
  var executorsColumns = arrayListOf("id", "hostPort", "isActive", "rddBlocks", "memoryUsed", "diskUsed", "totalCores",
                                     "activeTasks", "failedTasks", "completedTasks", "totalDuration", "totalInputBytes",
                                     "totalShuffleRead", "totalShuffleWrite")
  val executorsColumnSettings = ColumnVisibilitySettings(executorsColumns)
  var storagesColumns = arrayListOf("id", "name", "storageLevel", "numCachedPartitions", "numPartitions", "memoryUsed", "diskUsed")
  val storagesColumnSettings = ColumnVisibilitySettings(storagesColumns)

  /**
   * getOrPut stores a fresh SparkConfig (expanded, proportion 0.3) for an unknown id, so every
   * accessor below both reads and creates.
   */
  private fun config(connectionId: String) = configs.getOrPut(connectionId) { SparkConfig() }

  fun getApplicationsSplitterProportion(connectionId: String): Float = config(connectionId).applicationsSplitterProportion
  fun setApplicationsSplitterProportion(connectionId: String, proportion: Float) {
    config(connectionId).applicationsSplitterProportion = proportion
  }

  fun isApplicationsExpanded(connectionId: String): Boolean = config(connectionId).applicationsExpanded
  /**
   * Besides storing the flag, logs a "panel.expanded" usage event for the "Applications" panel.
   */
  fun setApplicationsExpanded(project: Project, connectionId: String, expanded: Boolean) {
    config(connectionId).applicationsExpanded = expanded
    SparkMonitoringUsagesCollector.panelExpanded(project, "Applications", expanded)
  }

  fun getSelectedApplicationId(connectionId: String): String? = config(connectionId).selectedApplicationId
  fun setSelectedApplicationId(connectionId: String, applicationId: String) {
    config(connectionId).selectedApplicationId = applicationId
  }

  fun setSelectedPage(project: Project, connectionId: String, page: String) {
    config(connectionId).selectedPage = page
  }

  /**
   * The component is its own state, so the serializer saves these public properties directly.
   */
  override fun getState() = this

  override fun loadState(state: BasicTableViewSettings) {
    XmlSerializerUtil.copyBean(state, this)
    // The column settings still hold the lists they were built with.
    applicationsColumnSettings.setColumns(applicationsColumns)
    // Each table's wrapper needs this call; a table left out would keep using its default list
    // after a load.
    jobsColumnSettings.setColumns(jobsColumns)
    stagesColumnSettings.setColumns(stagesColumns)
    tasksColumnSettings.setColumns(tasksColumns)
    taskSummaryColumnSettings.setColumns(taskSummaryColumns)
    sqlColumnSettings.setColumns(sqlColumns)
    executorsColumnSettings.setColumns(executorsColumns)
    storagesColumnSettings.setColumns(storagesColumns)
  }
}
