/*
 * Browser action for one page of a connection's Spark web UI. update enables it only while
 * applicationId yields a value. actionPerformed finds the connection by id, checks the application
 * again, opens httpUrl/page/ and records the use in usage statistics. page and applicationId are
 * read on each call, so the action follows what the view currently shows.
 */
package com.jetbrains.spark.monitoring.ui.utils

import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.spark.monitoring.settings.httpUrl
import com.jetbrains.spark.monitoring.statistics.SparkMonitoringUsagesCollector
import com.jetbrains.spark.monitoring.statistics.ToolbarActionType

/**
 * "Open in browser": opens the page (e.g. "executors") of the connection's Spark UI; disabled while no application is shown.
 */
class OpenUrlAction(private val page: () -> String,
                    private val project: Project,
                    private val connectionId: String,
                    private val applicationId: () -> String?) : DumbAwareAction("Open in browser", "Open in browser", AllIcons.General.Web) {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = applicationId() != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val connection = ConnectionSettingsService.getInstance(project).getConnectionById(connectionId) ?: return
    applicationId() ?: return
    // For page "executors" this opens the connection's httpUrl followed by "/executors/".
    BrowserUtil.browse("${connection.httpUrl()}/${page()}/")
    SparkMonitoringUsagesCollector.toolbarActionInvoked(project, ToolbarActionType.OpenUrl)
  }
}
