/*
 * Runs the Hadoop monitoring pieces against a live YARN server on a loopback port. It covers the
 * tool window and its tabs, the refresh button, the application filter presets, the
 * ResourceManager REST client and the error path of a data model. One instance and one project
 * serve the whole class. The internal-features flag is set before the project starts and cleared
 * in stop. A connection to the server is built in start, added to settings by
 * connectionShowsItsTabAndAnApplicationItsDetails and removed in stop. Tests that touch Swing run
 * inside invokeAndWait, while the REST and filter tests call the client on the test thread.
 */
package com.jetbrains.hadoop

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowManager
import com.jetbrains.bigdatatools.rfs.projectview.nodes.CustomDoubleClickable
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import com.jetbrains.hadoop.data.DataControllerList
import com.jetbrains.hadoop.data.DataManager
import com.jetbrains.hadoop.data.DataModel
import com.jetbrains.hadoop.models.AppInfo
import com.jetbrains.hadoop.models.ClusterHAState
import com.jetbrains.hadoop.models.ClusterState
import com.jetbrains.hadoop.models.NodeState
import com.jetbrains.hadoop.rest.resourcemanager.ResourceManagerService
import com.jetbrains.hadoop.rest.resourcemanager.ResourceManagerServiceFactory
import com.jetbrains.hadoop.rfs.panel.HadoopNodeProvider
import com.jetbrains.hadoop.settings.HadoopConnectionData
import com.jetbrains.hadoop.settings.HadoopConnectionGroup
import com.jetbrains.hadoop.toolwindow.Filter
import com.jetbrains.hadoop.toolwindow.HadoopToolWindowController
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import yarn.YarnServer
import java.awt.Component
import java.awt.Container
import java.nio.file.Files
import javax.swing.JButton
import javax.swing.SwingUtilities

/**
 * Against the README's YARN server (MiniYARNCluster) on 127.0.0.1, whose five applications end in different states, in the
 * plug-in's host (with internal features on).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HadoopMonitoringTest {
  private lateinit var server: YarnServer
  private lateinit var project: Project
  private lateinit var conn: HadoopConnectionData
  private lateinit var rm: ResourceManagerService

  @BeforeAll
  fun start() {
    // Set before the project starts, so anything read at startup sees it.
    System.setProperty(BdIdeRegistryUtil.INTERNAL_FEATURES_KEY, "true")
    // Keeps a config directory the run supplies; otherwise a fresh temp one is used.
    if (System.getProperty("standin.config") == null) System.setProperty("standin.config", Files.createTempDirectory("config").toString())
    project = standin.Launcher.start(Files.createTempDirectory("project").toFile())
    // Port 0 lets the server choose a free port, which is read back as server.port.
    server = YarnServer(0)
    // Starts from the group's defaults and sets only the host and the server's port.
    conn = (HadoopConnectionGroup().createBlankData() as HadoopConnectionData).apply { uri = "127.0.0.1"; port = server.port }
    // Built the way the tool window builds it: no proxy unless the connection asks for one
    rm = ResourceManagerServiceFactory.create(conn)
  }

  @AfterAll
  fun stop() {
    ConnectionSettingsService.getInstance(project).removeConnection(conn.innerId)
    System.clearProperty(BdIdeRegistryUtil.INTERNAL_FEATURES_KEY)
    server.stop()
  }

  @Test
  fun connectionShowsItsTabAndAnApplicationItsDetails() = SwingUtilities.invokeAndWait {
    val toolWindow = ToolWindowManager.getInstance(project).getToolWindow(HadoopToolWindowController.TOOL_WINDOW_ID)!!
    toolWindow.show {}
    // Settings tell the open tool window of the new connection
    ConnectionSettingsService.getInstance(project).addConnection(conn)
    val contents = toolWindow.contentManager
    // The new connection appears as exactly one tab, titled 'Hadoop connection'.
    assertEquals(listOf("Hadoop connection"), contents.contents.map { it.displayName })
    // Copies the applications model out by index and picks the one app named 'pi'; single fails if
    // there are none or several.
    val app = DataManager.getInstance(project).getApplicationsModel(conn).let { apps -> (0 until apps.getSize()).map { apps[it] } }
      .single { it.name == "pi" }
    HadoopToolWindowController.getInstance(project).showApplication(conn, app)
    // Showing the app is expected to open and select a tab named after it.
    assertEquals("pi", contents.selectedContent!!.displayName)
    // The file tree's node of the connection brings the tool window up
    toolWindow.hide(null)
    // The double-click is expected to return true and bring the hidden window back.
    assertTrue(HadoopNodeProvider().createMountNode(project, conn.createDriver(project)).let { (it as CustomDoubleClickable).onDoubleClick() })
    assertTrue(toolWindow.isVisible)
  }

  @Test
  fun refreshReloadsTheModelsAtOnce() = SwingUtilities.invokeAndWait {
    val toolWindow = ToolWindowManager.getInstance(project).getToolWindow(HadoopToolWindowController.TOOL_WINDOW_ID)!!
    toolWindow.show {}
    // Counts data loads of the nodes model.
    var loads = 0
    DataManager.getInstance(project).getNodesModel(conn).addListener(object : TableEventListener {
      override fun beforeDataChanged() {}
      override fun afterDataChanged() {
        loads++
      }
    })
    // Collects every JButton in the component tree.
    fun buttons(c: Component): List<JButton> = listOfNotNull(c as? JButton) + ((c as? Container)?.components?.flatMap(::buttons) ?: emptyList())
    // Refresh loads now, not at the next interval
    buttons(toolWindow.component).single { it.toolTipText == "Refresh" }.doClick()
    // Exactly one load means the click reloaded once, at once, rather than waiting for the next
    // interval.
    assertEquals(1, loads)
  }

  /**
   * Passes the resource manager and an hours window with the other three criteria left null, and
   * compares the names as a set.
   */
  private fun names(filter: Filter, hours: Int = 1) = filter.fetch(rm, hours, null, null, null).map { it.name }.toSet()

  @Test
  fun filterPresetsNarrowTheApplications() {
    val presets = Filter.DEFAULT_FILTERS.associateBy { it.displayName }
    // Each of the five apps ends in a different state, so each state preset below matches exactly
    // one.
    assertEquals(setOf("pi", "broken-etl", "streaming", "waiting", "cancelled"), names(presets.getValue("All")))
    assertEquals(setOf("streaming"), names(presets.getValue("Running")))
    assertEquals(setOf("waiting"), names(presets.getValue("Accepted")))
    assertEquals(setOf("pi"), names(presets.getValue("Succeeded")))
    assertEquals(setOf("broken-etl"), names(presets.getValue("Failed")))
    assertEquals(setOf("cancelled"), names(presets.getValue("Killed")))
    // No match is an empty list, not an error
    assertEquals(emptySet<String>(), names(presets.getValue("Submitted")))
    // All were started before now
    assertEquals(emptySet<String>(), names(presets.getValue("All"), 0))
  }

  @Test
  fun typesAndTagsFilterAndTagsAreRead() {
    // The type and tag criteria apply together, leaving the two SPARK apps tagged demo.
    val spark = rm.apps(applicationTypes = listOf("SPARK"), applicationTags = listOf("demo"))
    assertEquals(setOf("pi", "streaming"), spark.map { it.name }.toSet())
    // The tags come back as one string.
    assertEquals("demo", spark.first().applicationTags)
  }

  @Test
  fun infoNodesAndAttempts() {
    val info = rm.clusterInfo()
    assertEquals(ClusterState.STARTED, info.state)
    assertEquals(ClusterHAState.ACTIVE, info.haState)
    assertEquals("3.3.6", info.hadoopVersion)
    val node = rm.nodes().single()
    assertEquals(NodeState.RUNNING, node.state)
    assertEquals(node.id, rm.node(node.id).id)
    val streaming = rm.apps(limit = 10).single { it.name == "streaming" }
    // The streaming app has a single attempt, numbered 1.
    assertEquals(1, rm.appAttemps(streaming.id).single().id)
    // The cluster metrics count all five submitted apps.
    assertEquals(5, rm.clusterMetricsInfo()!!.appsSubmitted)
  }

  @Test
  fun errorStatusReachesTheModelsErrorPath() {
    // A model with no tool window behind it; DataControllerList feeds it from the lambda.
    val model = DataModel<AppInfo>()
    val errors = mutableListOf<String>()
    model.addListener(object : TableEventListener {
      override fun beforeDataChanged() {}
      override fun afterDataChanged() {}
      override fun dataError(errorMessage: String, exception: Throwable?) {
        errors += errorMessage
      }
    })
    // The server answers 404 for this application id; the controller is expected to pass a message
    // containing it to dataError and leave the model empty.
    DataControllerList(Disposer.newDisposable(), { listOf(rm.app("application_1_0001")) }, model)
    assertTrue(errors.single().contains("404"), errors.toString())
    assertEquals(0, model.getSize())
  }
}
