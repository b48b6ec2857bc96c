/*
 * Each public function names one event and packs its arguments as key-value data. Every one of
 * them goes through log, which hands the event to the IDE's counter usage logger for the given
 * project.
 */
package com.jetbrains.spark.monitoring.statistics

import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.service.fus.collectors.FUCounterUsageLogger
import com.intellij.openapi.project.Project

/**
 * Logs the Spark monitoring tool window's events to one feature-usage group.
 */
object SparkMonitoringUsagesCollector {
  private const val GROUP_ID = "bigdatatools.spark.monitoring"

  /**
   * Records the enum constant's name, not any display text.
   */
  fun toolbarActionInvoked(project: Project, action: ToolbarActionType) =
    log(project, "toolbar.action.invoked", FeatureUsageData().addData("action", action.name))

  fun connected(project: Project, applications: Int, runningApplications: Int) =
    log(project, "connected", FeatureUsageData().addData("applications", applications).addData("running_applications", runningApplications))

  /**
   * filter names the kind of filter, e.g. "JobStatus" from the jobs page toolbar, and state names
   * the value that was toggled.
   */
  fun stateFilterChanged(project: Project, filter: String, state: String, enabled: Boolean) =
    log(project, "state.filter.changed", FeatureUsageData().addData("filter", filter).addData("state", state).addData("enabled", enabled))

  fun panelExpanded(project: Project, panel: String, expanded: Boolean) =
    log(project, "panel.expanded", FeatureUsageData().addData("panel", panel).addData("expanded", expanded))

  private fun log(project: Project, event: String, data: FeatureUsageData) =
    FUCounterUsageLogger.getInstance().logEvent(project, GROUP_ID, event, data)
}
