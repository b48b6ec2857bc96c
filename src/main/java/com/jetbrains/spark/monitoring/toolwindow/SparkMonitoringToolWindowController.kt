/*
 * Shows one tool window tab for each enabled Spark monitoring connection, with a placeholder tab
 * offering to add a connection when there are none. setUp must run first: it binds the content
 * manager, builds the toolbar and the initial tabs, and registers this object for connection
 * settings events. Those events then add, remove, rename or rebuild tabs. Each tab carries its
 * connection id and its page controller as user data, which is how tabs are found again for
 * selection, renaming, removal and job focus.
 */
package com.jetbrains.spark.monitoring.toolwindow

import com.intellij.icons.AllIcons
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.PlatformDataKeys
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
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.ui.StatusText
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.ConnectionSettingsListener
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.ConnectionsConfigurable
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.ui.AutorefreshPopupComponent
import com.jetbrains.bigdatatools.ui.CustomComponentActionImpl
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.settings.BasicTableViewSettings
import com.jetbrains.spark.monitoring.settings.SparkConnectionGroup
import com.jetbrains.spark.monitoring.statistics.SparkMonitoringUsagesCollector
import com.jetbrains.spark.monitoring.statistics.ToolbarActionType
import com.jetbrains.spark.monitoring.ui.pages.ApplicationPageController
import com.jetbrains.spark.monitoring.util.MessagesBundle
import javax.swing.BorderFactory

/**
 * Listens to connection settings and owns the tab lifecycle; the listener is removed again in
 * dispose.
 */
class SparkMonitoringToolWindowController(val project: Project) : ConnectionSettingsListener,
  Disposable {
  /**
   * Bound in setUp; every method that reads it except focusOnJob fails if called before setUp.
   */
  private lateinit var contentManager: ContentManager

  init {
    // Ties disposal to the project, so the settings listener is dropped when the project closes.
    Disposer.register(project, this)
  }

  /**
   * Builds the placeholder tab, whose content has no CONNECTION_ID; onConnectionAdded relies on
   * that to find and remove it.
   */
  private fun createEmptyContent(project: Project): Content {
    val panel = JBPanelWithEmptyText()
    panel.emptyText.appendText("No spark monitoring connections are set. ", StatusText.DEFAULT_ATTRIBUTES)
    // The link opens the connections settings with a blank Spark connection already being created,
    // then records the action in usage statistics.
    panel.emptyText.appendText("Add new", SimpleTextAttributes.LINK_ATTRIBUTES) {
      val commonConf = ConnectionsConfigurable(project)
      ShowSettingsUtil.getInstance().editConfigurable(project, commonConf) {
        val connectionGroup = SparkConnectionGroup()
        val connectionData = SparkConnectionGroup().createBlankData()
        commonConf.myUi.createNewConnectionFor(connectionGroup, connectionData)
      }
      SparkMonitoringUsagesCollector.toolbarActionInvoked(project, ToolbarActionType.CreateConnection)
    }

    panel.emptyText.appendText(" connection.", StatusText.DEFAULT_ATTRIBUTES)

    panel.emptyText.setShowAboveCenter(false)
    // An empty title keeps the placeholder from showing as a named connection tab.
    val content = contentManager.factory.createContent(panel, "", true)
    content.isCloseable = false
    return content
  }

  /**
   * Only unregisters the listener; tab contents are disposed through the content manager.
   */
  override fun dispose() {
    val connectionSettings = ConnectionSettingsService.getInstance(project)
    connectionSettings.removeListener(this)
  }

  /**
   * Ignores connections from other groups; otherwise removes tabs without a connection id (the
   * placeholder) before adding the new tab.
   */
  private fun onConnectionAdded(newConnectionData: ConnectionData) {
    if (newConnectionData.groupId != "SparkMonitoringConnections")
      return
    contentManager.contents.filter { it.getUserData(CONNECTION_ID) == null }.forEach { contentManager.removeContent(it, true) }
    addConnection(newConnectionData)
  }

  /**
   * Drops cached data for the connection first, then removes its tabs with disposal, which also
   * disposes their page controllers.
   */
  private fun onConnectionRemoved(removedConnectionData: ConnectionData) {
    if (removedConnectionData.groupId != "SparkMonitoringConnections")
      return

    DataManager.getInstance().disposeAllForConnectionId(removedConnectionData.innerId)

    contentManager.contents.filter {
      it.getUserData(CONNECTION_ID) == removedConnectionData.innerId
    }.forEach { contentManager.removeContent(it, true) }

    // Keeps the window from going blank: once the last tab is gone, the placeholder comes back.
    if (contentManager.contents.isEmpty()) {
      contentManager.addContent(createEmptyContent(project))
    }
  }

  companion object {
    /**
     * Key for the connection id stored on each connection tab; the placeholder has none.
     */
    private val CONNECTION_ID: Key<String> = Key.create("CONNECTION_ID")
    /**
     * Key for the page controller, read by focusOnJob to forward a job id.
     */
    private val PAGE_CONTROLLER_ID: Key<ApplicationPageController> = Key.create("PAGE_CONTROLLER_ID")

    /**
     * Answers only the help-id request with HELP_TOPIC_ID and returns null for any other data id.
     */
    private val helpIdProvider = DataProvider { dataId -> if (PlatformDataKeys.HELP_ID.`is`(dataId)) HELP_TOPIC_ID else null }

    fun getInstance(project: Project): SparkMonitoringToolWindowController = project.getComponent(SparkMonitoringToolWindowController::class.java)

    /**
     * With a connection id, the dialog opens with that connection preselected; with null it opens
     * unselected.
     */
    fun openConnectionSettings(project: Project, connectionId: String? = null) {
      if (connectionId == null) {
        ShowSettingsUtil.getInstance().showSettingsDialog(project, ConnectionsConfigurable::class.java)
      }
      else
        ShowSettingsUtil.getInstance()
          .showSettingsDialog(project,
                              ConnectionsConfigurable::class.java) { conf: ConnectionsConfigurable -> conf.myUi.firstSelectedNodeConnId = connectionId }
      SparkMonitoringUsagesCollector.toolbarActionInvoked(project, ToolbarActionType.OpenSettings)
    }

    const val MY_ID = "SparkMonitoringToolWindow"
    private const val HELP_TOPIC_ID = "big.data.tools.spark"

    // Minimal time in ms between two manual refreshes
    private const val AUTOREFRESH_CLICK_INTERVAL = 3000
  }

  /**
   * Time of the last accepted manual refresh; starting at zero lets the first click pass.
   */
  private var lastAutorefreshTimestamp: Long = 0L
  /**
   * Chooses how to react: an enabled flag change adds or removes the tab; a change of only the
   * name renames it; anything else rebuilds the tab. For example, a name and URL change (size 2)
   * removes the tab and adds it again if the connection is enabled.
   */
  private fun onConnectionModified(modifiedConnectionId: String, modified: Collection<ModificationKey>) {
    val commonSettings = ConnectionSettingsService.getInstance(project)
    val connectionData = commonSettings.getConnectionById(modifiedConnectionId) ?: return
    if (connectionData.groupId == "SparkMonitoringConnections") {
      if (modified.contains(CommonSettingsKeys.ENABLED_KEY)) {
        if (connectionData.isEnabled)
          onConnectionAdded(connectionData)
        else
          onConnectionRemoved(connectionData)
      }
      else if (modified.contains(CommonSettingsKeys.NAME_KEY) && modified.size == 1) {
        updateTabName(modifiedConnectionId, connectionData)
      }
      else {
        onConnectionRemoved(connectionData)
        if (connectionData.isEnabled)
          onConnectionAdded(connectionData)
      }
    }
  }

  /**
   * Renames every tab bound to the connection, leaving its page and data in place.
   */
  private fun updateTabName(modifiedConnectionId: String, connectionData: ConnectionData) {
    contentManager.contents.filter {
      it.getUserData(CONNECTION_ID) == modifiedConnectionId
    }.forEach { it.displayName = connectionData.name }
  }

  //region ConnectionSettingsListener implementation
  override fun onConnectionAdded(project: Project, newConnectionData: ConnectionData) = onConnectionAdded(newConnectionData)

  override fun onConnectionModified(project: Project,
                                    modifiedConnectionId: String,
                                    modified: Collection<ModificationKey>) = onConnectionModified(modifiedConnectionId, modified)

  override fun onConnectionRemoved(project: Project, removedConnectionData: ConnectionData) = onConnectionRemoved(removedConnectionData)
  /**
   * The identity hash makes the id differ for each controller instance.
   */
  override fun getId(): String {
    return "SparkMonitoringSettingsListener" + System.identityHashCode(this)
  }
  //endregion

  //region ToolWindow setUp
  fun setUp(toolWindow: ToolWindow) {
    // Must be assigned before the listener is registered and before any tab is built.
    contentManager = toolWindow.contentManager
    val autoupdaterManager = DataManager.autoupdaterManager
    val autorefresh = AutorefreshPopupComponent().apply {
      isOpaque = false
      value = BasicTableViewSettings.getInstance().dataUpdateIntervalMillis
      // Saves the new interval, then stops all auto-updates when it is zero or negative, or
      // reschedules them otherwise.
      setOnRefreshIntervalChanged { interval ->
        BasicTableViewSettings.getInstance().dataUpdateIntervalMillis = interval
        if (interval <= 0) {
          autoupdaterManager.stopAll()
        }
        else
          autoupdaterManager.rescheduleAll()
      }
      setOnActionPerformed {
        val currentTimeMillis = System.currentTimeMillis()
        // Throttles manual refresh: with clicks at 10000 and 12500 ms the second is ignored (2500
        // is not over 3000); a click at 13001 reloads.
        if (currentTimeMillis - lastAutorefreshTimestamp > AUTOREFRESH_CLICK_INTERVAL) {
          lastAutorefreshTimestamp = currentTimeMillis
          autoupdaterManager.reloadAll()
          SparkMonitoringUsagesCollector.toolbarActionInvoked(project, ToolbarActionType.Refresh)
        }
      }
      border = BorderFactory.createEmptyBorder(2, 2, 2, 2)
    }

    val actionsGroup = DefaultActionGroup()
    actionsGroup.add(object : DumbAwareAction(MessagesBundle.message("open.settings.action.text"),
                                              MessagesBundle.message("open.settings.action.description"),
                                              AllIcons.General.Settings) {

      // Shows the action's text next to its icon in the title bar.
      override fun displayTextInToolbar(): Boolean = true
      override fun actionPerformed(e: AnActionEvent) {

        // Opens settings on the selected tab's connection; the placeholder yields null, so no
        // connection is preselected.
        val selectedContent = contentManager.selectedContent
        val connectionId = selectedContent?.getUserData(CONNECTION_ID)

        openConnectionSettings(project, connectionId)
      }
    })


    // The refresh component is wrapped as an action so it can sit in the title actions group.
    actionsGroup.addSeparator()
    actionsGroup.add(CustomComponentActionImpl(autorefresh))

    (toolWindow as? ToolWindowEx)?.setTitleActions(actionsGroup)

    val connectionSettings = ConnectionSettingsService.getInstance(project)
    // Includes disabled connections too, so the pruning below keeps their saved configs.
    val connections = connectionSettings.getConnectionsByGroupId("SparkMonitoringConnections")
    // Registered before tabs are built so later connection changes are tracked; the early return
    // below skips pruning and selection restore.
    connectionSettings.addListener(this)
    if (connections.isEmpty()) {
      contentManager.addContent(createEmptyContent(project))
      addSelectionListener()
      return
    }
    else {
      // Each addContent selects its new tab, so after this loop the last enabled connection is
      // selected.
      connections.forEach {
        if (it.isEnabled)
          addConnection(it)
      }
    }

    val connectionIds = connections.map { it.innerId }
    // Drops saved table configs whose connection no longer exists in the group.
    BasicTableViewSettings.getInstance().configs.entries.removeIf { it.key !in connectionIds }

    // Restores the previously selected tab; when no tab matches, the last added one stays
    // selected.
    val found =
      contentManager.contents.firstOrNull { it.getUserData(CONNECTION_ID) == BasicTableViewSettings.getInstance().selectedConnectionId }
    if (found != null)
      contentManager.setSelectedContent(found)

    // Added only after the initial tabs and the restore, so building tabs cannot overwrite the
    // saved selected connection id.
    addSelectionListener()
  }

  private fun addSelectionListener() {
    contentManager.addContentManagerListener(object : ContentManagerListener {
      override fun selectionChanged(event: ContentManagerEvent) {
        // Selecting the placeholder stores an empty string, since it has no connection id.
        BasicTableViewSettings.getInstance().selectedConnectionId = event.content.getUserData(CONNECTION_ID) ?: ""
      }
    })
  }
  //endregion

  private fun addConnection(connectionData: ConnectionData) {
    addContent(connectionData)
  }

  /**
   * Creates the page for the connection and wraps it in a tab titled with the connection name.
   */
  private fun addContent(connectionData: ConnectionData) {
    val applicationController = ApplicationPageController(project, connectionData.innerId)


    // The last argument makes the tab not lockable, unlike the placeholder.
    val content = contentManager.factory.createContent(applicationController.component,
                                                       connectionData.name,
                                                       false)
    content.putUserData(CONNECTION_ID, connectionData.innerId)
    content.putUserData(PAGE_CONTROLLER_ID, applicationController)
    content.isCloseable = false
    contentManager.addContent(content)
    // Selecting the new tab brings a newly added connection to the front.
    contentManager.setSelectedContent(content)

    // Puts the help data provider on the tab component so help requests there resolve to the Spark
    // topic.
    content.component.putClientProperty("DataProvider", helpIdProvider)

    // The page controller lives as long as the tab and is disposed with it.
    Disposer.register(content, applicationController)
  }

  /**
   * Shows the tool window, then selects the connection's tab and, for a job id other than -1, asks
   * its page to focus that job.
   */
  fun focusOnJob(connectionId: String, jobId: Int) {
    val toolWindow = ToolWindowManager.getInstance(project).getToolWindow(MY_ID)
    // The runnable runs after the window is shown; a missing window or connection tab does
    // nothing.
    toolWindow?.show(Runnable {
      val contentManager = toolWindow.contentManager
      val content = contentManager.contents.firstOrNull { it.getUserData(CONNECTION_ID) == connectionId }
      if (content != null) {
        contentManager.setSelectedContent(content)
        if (jobId != -1) {
          val pageController = content.getUserData(PAGE_CONTROLLER_ID) ?: return@Runnable
          pageController.focusOnJob(jobId)
        }
        // Focus is requested after the job focus, including when the tab has no stored page
        // controller.
        contentManager.requestFocus(content, true)
      }
    })
  }
}
