/*
 * Handles a request to open a Spark tracking url inside the IDE. openUrl looks for a configured
 * Spark monitoring connection whose host and port match the url. If there is none, it shows a
 * notification offering to create a connection or to open the url in a browser. If the connection
 * is disabled, it offers to enable it. If it is enabled, it reads the job id from the url and asks
 * the tool window controller to focus on that job.
 */
package com.jetbrains.spark.monitoring

import com.intellij.ide.BrowserUtil
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.ConnectionsConfigurable
import com.jetbrains.bigdatatools.spark.SparkMonitoringServiceProvider
import com.jetbrains.spark.monitoring.settings.SparkConnectionData
import com.jetbrains.spark.monitoring.settings.SparkConnectionGroup
import com.jetbrains.spark.monitoring.settings.httpUrl
import com.jetbrains.spark.monitoring.statistics.SparkMonitoringUsagesCollector
import com.jetbrains.spark.monitoring.statistics.ToolbarActionType
import com.jetbrains.spark.monitoring.toolwindow.SparkMonitoringToolWindowController
import java.net.URL

class SparkMonitoringServiceProviderImpl : SparkMonitoringServiceProvider {
  companion object {
    private const val SPARK_MONITORING_GROUP_ID = "Spark monitoring"
    /**
     * Prefers a group already registered under the id and falls back to a new balloon group with
     * the same id.
     */
    fun getNotificationGroup(): NotificationGroup =
            NotificationGroup.findRegisteredGroup(SPARK_MONITORING_GROUP_ID) ?: NotificationGroup.balloonGroup(SPARK_MONITORING_GROUP_ID)

  }

  private fun createConnectionPopup(project: Project, trackingUrl: String) {
    val notification = getNotificationGroup()
            .createNotification(
                    "Cannot find spark monitoring connection",
                    "We cannot find existing spark monitoring connection for $trackingUrl",
                    NotificationType.INFORMATION,
                    null)


    notification
            .addAction(object : NotificationAction("Create connection") {
              override fun actionPerformed(e: AnActionEvent, notification: Notification) {
                val commonConf = ConnectionsConfigurable(project)
                // The runnable pre-fills a new Spark connection in the settings dialog; apply is
                // called only when editConfigurable returns true.
                val result = ShowSettingsUtil.getInstance().editConfigurable(project, commonConf, Runnable {
                  val connectionGroup = SparkConnectionGroup()
                  val connectionData = SparkConnectionGroup().createBlankData()

                  val url = URL(trackingUrl)
                  // For a tracking url with host h and port 8088 the uri becomes h:8088; with no
                  // explicit port, URL.port is -1 and the uri is just h.
                  connectionData.uri = url.host + (if (url.port != -1) ":${url.port}" else "")
                  connectionData.name = url.host
                  commonConf.myUi.createNewConnectionFor(connectionGroup, connectionData)
                })
                if (result) {
                  commonConf.apply()
                }
                notification.expire()
              }
            })
            .addAction(object : NotificationAction("Open in the browser") {
              override fun actionPerformed(e: AnActionEvent, notification: Notification) {
                notification.expire()
                BrowserUtil.browse(trackingUrl)
                SparkMonitoringUsagesCollector.toolbarActionInvoked(project, ToolbarActionType.OpenUrl)
              }
            })
    notification.notify(project)
  }

  private fun enableConnectionPopup(project: Project, connection: SparkConnectionData) {
    val notification = getNotificationGroup()
            .createNotification(
                    "Enable spark monitoring connection",
                    "Spark monitoring connection ${connection.name} for url ${connection.uri} is currently disabled. You can enable it.",
                    NotificationType.INFORMATION,
                    null)

    notification
            .addAction(object : NotificationAction("Enable") {
              override fun actionPerformed(e: AnActionEvent, notification: Notification) {
                connection.isEnabled = true
                notification.expire()
                // Reports the change in the enabled flag to the settings service so its listeners
                // can react to the modified connection.
                ConnectionSettingsService.getApplicationInstance().connectionModified(connection.innerId, listOf(CommonSettingsKeys.ENABLED_KEY), project)
              }
            })
    notification.notify(project)
  }

  override fun openUrl(project: Project, trackingUrl: String) {
    val connection = getConnectionDataForUrl(project, trackingUrl)
    if (connection == null) {
      createConnectionPopup(project, trackingUrl)
    } else {
      if (!connection.isEnabled) {
        enableConnectionPopup(project, connection)
      } else {
        val toolWindowController = SparkMonitoringToolWindowController.getInstance(project)
        // A url without a readable job id ends here, and nothing is focused.
        val jobId: Int = extractJobId(trackingUrl) ?: return
        toolWindowController.focusOnJob(connection.innerId, jobId)
      }
    }
  }

  // Reads the digits that follow the last '=' in the url
  private fun extractJobId(url: String): Int? {
    // Example: for a url ending in id=42&x, end stops at '&' and 42 is returned; if no digit
    // follows the '=', the substring is empty and toIntOrNull gives null, as it also does for a
    // digit run too long for Int.
    val start: Int = url.lastIndexOf("=")
    if (start == -1) return null

    var end = start + 1
    val length: Int = url.length
    while (end < length && Character.isDigit(url[end])) {
      end += 1
    }
    return url.substring(start + 1, end).toIntOrNull()
  }

  private fun getConnectionDataForUrl(project: Project, url: String): SparkConnectionData? {
    val settings = ConnectionSettingsService.getInstance(project)
    val connections = settings.getConnectionsByGroupId("SparkMonitoringConnections")
    // URL throws MalformedURLException on a string it cannot parse, and the exception propagates
    // out of openUrl.
    val jobUrl = URL(url)
    for (connection in connections) {
      val connectionUrl = URL(connection.httpUrl())
      // Ports are compared as URL reports them, so an implicit port (-1) does not match an
      // explicit one; the first matching connection wins.
      if (jobUrl.host == connectionUrl.host && jobUrl.port == connectionUrl.port) {
        return connection as SparkConnectionData
      }
    }
    return null
  }


}
