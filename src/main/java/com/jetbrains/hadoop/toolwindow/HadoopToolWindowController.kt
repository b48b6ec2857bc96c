/*
 * Keeps the Hadoop tool window's tabs in step with the project's Hadoop connections. There is one
 * tab per connection, one tab per opened application, and a placeholder tab when no connection
 * exists. setUp must run first, because it assigns the lateinit contentManager that every other
 * method reads; it also installs the settings and auto-refresh title actions and registers a
 * settings listener. Tabs are told apart only by user data: connection and application tabs carry
 * CONNECTION_ID, only application tabs carry APPLICATION_ID, and the placeholder carries neither.
 * The onConnection methods remove, add or rename tabs by matching these keys.
 */
package com.jetbrains.hadoop.toolwindow

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBPanelWithEmptyText
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.util.ui.StatusText
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.ConnectionsConfigurable
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.ui.AutorefreshPopupComponent
import com.jetbrains.bigdatatools.ui.CustomComponentActionImpl
import com.jetbrains.hadoop.components.HadoopComponent
import com.jetbrains.hadoop.data.DataManager
import com.jetbrains.hadoop.models.AppInfo
import com.jetbrains.hadoop.settings.HadoopConnectionData
import com.jetbrains.hadoop.settings.HadoopSettings
import com.jetbrains.hadoop.util.MessagesBundle

import java.awt.event.ActionListener

import javax.swing.BorderFactory

class HadoopToolWindowController(val project: Project) {
  /**
   * Calling showApplication or an onConnection method before setUp throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var contentManager: ContentManager

  companion object {
    const val TOOL_WINDOW_ID = "hadoop-toolwindow"

    val APPLICATION_ID: Key<String> = Key.create("APPLICATION_ID")
    val CONNECTION_ID: Key<String> = Key.create("CONNECTION_ID")

    /**
     * Minimum gap in milliseconds between two refresh clicks that both reload data.
     */
    private const val AUTO_REFRESH_CLICK_INTERVAL = 3000

    /**
     * The controller is fetched as a project component, so each project has its own tab state.
     */
    fun getInstance(project: Project): HadoopToolWindowController {
      return project.getComponent<HadoopToolWindowController>(HadoopToolWindowController::class.java)
    }
  }

  /**
   * Starting at 0 makes the first click always pass the interval check.
   */
  private var lastAutoRefreshTimestamp = 0L

  fun showPanel() {
    val toolWindow = ToolWindowManager.getInstance(project).getToolWindow(TOOL_WINDOW_ID)
    // If no tool window is registered under TOOL_WINDOW_ID, nothing happens.
    toolWindow?.show {}
  }

  fun showApplication(connectionData: HadoopConnectionData, app: AppInfo) {
    // The match compares only the application id, not the connection. A second request for the
    // same id just selects the existing tab instead of building another view.
    val found = contentManager.contents.firstOrNull { it.getUserData(APPLICATION_ID) == app.id }
    if (found == null) {
      val panel = createApplicationDetailsPanel(project, connectionData, app)
      contentManager.addContent(panel)
      contentManager.setSelectedContent(panel)
    }
    else {
      contentManager.setSelectedContent(found)
    }
  }

  fun setUp(toolWindow: ToolWindow) {
    contentManager = toolWindow.contentManager

    // The title-bar refresh control and the interval setting both drive this one shared updater.
    val autoUpdater = DataManager.getInstance(project).autoUpdater
    val autorefresh = AutorefreshPopupComponent().apply {
      isOpaque = false
      value = HadoopSettings.instance.dataUpdateIntervalMillis
      setOnRefreshIntervalChanged {
        HadoopSettings.instance.dataUpdateIntervalMillis = it
        // Each updater waits the new interval from now; with auto-refresh off (0) it stops.
        autoUpdater.rescheduleAll()
      }
      // With the 3000 ms interval, a click 2000 ms after the last reload is ignored, while one
      // 3001 ms after reloads the models.
      setOnActionPerformed {
        if (System.currentTimeMillis() - lastAutoRefreshTimestamp > AUTO_REFRESH_CLICK_INTERVAL) {
          lastAutoRefreshTimestamp = System.currentTimeMillis()
          autoUpdater.reloadAll()
        }
      }
      border = BorderFactory.createEmptyBorder(2, 2, 2, 2)
    }

    val actionsGroup = DefaultActionGroup().apply {
      add(object : DumbAwareAction(MessagesBundle.message("open.settings.action.text"),
                                   MessagesBundle.message("open.settings.action.description"), AllIcons.General.Settings) {
        // Shows the action's text next to its icon in the title bar.
        override fun displayTextInToolbar() = true

        override fun actionPerformed(e: AnActionEvent) {
          val selectedContent = contentManager.selectedContent
          // The placeholder tab has no CONNECTION_ID, so this is null there and the dialog opens
          // with no connection preselected.
          val connectionId = selectedContent?.getUserData(CONNECTION_ID)
          openHadoopSettings(connectionId)
        }
      })
      addSeparator()
      add(CustomComponentActionImpl(autorefresh))
    }

    // Title actions can only be set on ToolWindowEx; other tool window types show neither the
    // settings button nor the refresh control.
    if (toolWindow is ToolWindowEx) {
      toolWindow.setTitleActions(actionsGroup)
    }

    val connectionSettings = ConnectionSettingsService.getInstance(project)


    // Each connection in this group gets its own tab, added in list order.
    val connectionsList = connectionSettings.getConnectionsByGroupId("HadoopMonitoringConnections").map { it as HadoopConnectionData }
    if (connectionsList.isEmpty()) {
      contentManager.addContent(createEmptyContent())
    }
    else {
      connectionsList.forEach {
        contentManager.addContent(createApplicationsPanel(project, it))
      }
    }

    connectionSettings.addListener(HadoopSettingsListener())
  }

  fun onConnectionAdded(newConnectionData: HadoopConnectionData) {
    // Only the placeholder lacks CONNECTION_ID, so this clears it before the first real connection
    // tab is added.
    contentManager.contents.filter { it.getUserData(CONNECTION_ID) == null }.forEach { contentManager.removeContent(it, true) }

    val content = createApplicationsPanel(project, newConnectionData)
    contentManager.addContent(content)
    contentManager.setSelectedContent(content)
  }

  fun onConnectionRemoved(removedConnectionData: HadoopConnectionData) {
    // Application tabs also carry the connection's innerId, so this closes a connection's
    // application tabs together with its main tab. Passing true disposes each removed content.
    contentManager.contents.filter { it.getUserData(CONNECTION_ID) == removedConnectionData.innerId }.forEach {
      contentManager.removeContent(it, true)
    }

    // Removing the last connection brings the placeholder back, so the window is never left empty.
    if (contentManager.contents.isEmpty()) {
      contentManager.addContent(createEmptyContent())
    }
  }

  private fun updateTabName(modifiedConnectionId: String?, connectionData: ConnectionData) {
    // Only connection tabs are renamed; application tabs lack the APPLICATION_ID check's null and
    // keep their application names.
    contentManager.contents.filter { it.getUserData(CONNECTION_ID) == modifiedConnectionId && it.getUserData(APPLICATION_ID) == null }.forEach { it.displayName = connectionData.name }
  }

  /**
   * Disabling a connection removes its tabs, and enabling it adds a tab. A change to the name
   * alone only renames the tab. A name change together with any other key rebuilds the tabs: they
   * are removed and then re-added if the connection is enabled.
   */
  fun onConnectionModified(connectionData: HadoopConnectionData, modified: Collection<ModificationKey>) {
    val connectionId = connectionData.innerId
    if (modified.contains(CommonSettingsKeys.ENABLED_KEY)) {
      if (connectionData.isEnabled) onConnectionAdded(connectionData)
      else onConnectionRemoved(connectionData)
      return
    }

    if (modified.contains(CommonSettingsKeys.NAME_KEY) && modified.size == 1) {
      updateTabName(connectionId, connectionData)
      return
    }

    onConnectionRemoved(connectionData)
    if (connectionData.isEnabled) onConnectionAdded(connectionData)
  }

  private fun openHadoopSettings(connectionId: String? = null) {
    if (connectionId == null) {
      ShowSettingsUtil.getInstance().showSettingsDialog(project, ConnectionsConfigurable::class.java)
    }
    else {
      // The callback sets the node to preselect on the Connections page before the dialog shows.
      ShowSettingsUtil.getInstance().showSettingsDialog(project, ConnectionsConfigurable::class.java) { conf -> conf.myUi.firstSelectedNodeConnId = connectionId }
    }
  }

  private fun createEmptyContent(): Content {
    val panel = JBPanelWithEmptyText()
    val emptyText = panel.emptyText
    val nonLinkAttributes = StatusText.DEFAULT_ATTRIBUTES
    emptyText.appendText("No hadoop connections are set. ", nonLinkAttributes)
    // The link opens the settings with no connection preselected.
    emptyText.appendText("Add new", SimpleTextAttributes.LINK_ATTRIBUTES, ActionListener { openHadoopSettings() })
    emptyText.appendText(" connection.", nonLinkAttributes)
    emptyText.isShowAboveCenter = false

    // Its empty title and missing CONNECTION_ID are what onConnectionAdded relies on to find and
    // drop this tab.
    return contentManager.factory.createContent(panel, "", true).apply { isCloseable = false }
  }

  private fun createApplicationsPanel(project: Project, connectionData: HadoopConnectionData): Content {
    val applicationsView = HadoopPageController(project, connectionData)
    val content = contentManager.factory.createContent(applicationsView.component, connectionData.name, false).apply {
      isCloseable = false
      putUserData(CONNECTION_ID, connectionData.innerId)
    }

    // Ties the page controller's lifetime to the tab, so removeContent with dispose set to true
    // also disposes the controller.
    Disposer.register(content, applicationsView)

    return content
  }

  private fun createApplicationDetailsPanel(project: Project, connectionData: HadoopConnectionData, appInfo: AppInfo): Content {
    val applicationDetails = HadoopComponent.connectionFor(project).createApplicationDetailsView()
    // The view is bound to DataManager's model for this connection and application id.
    val model = DataManager.getInstance(project).getApplicationModel(connectionData, appInfo.id)
    applicationDetails.setDataModel(model)

    return contentManager.factory.createContent(applicationDetails.component, appInfo.name, false).apply {
      // Both keys are set so that removing the connection also closes this tab and updateTabName
      // skips it.
      putUserData(APPLICATION_ID, appInfo.id)
      putUserData(CONNECTION_ID, connectionData.innerId)
    }
  }
}
