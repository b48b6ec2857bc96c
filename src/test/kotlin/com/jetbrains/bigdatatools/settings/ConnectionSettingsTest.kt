/*
 * Checks the connection settings page and the connection stores: adding, renaming, moving and
 * removing a connection through ConnectionSettingsPanel, and saving and reloading connections
 * through StateStore. Each test gets a new Project proxy whose services resolve to its own
 * LocalConnectionSettings. setUp installs a minimal Application proxy only when none exists yet,
 * so one already set up elsewhere in the same process is reused. A recording listener keeps event
 * strings for this project only. tearDown removes the listener and deletes the test group's global
 * connections, which live in an application-level store that outlasts the test.
 */
package com.jetbrains.bigdatatools.settings

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionSettingProvider
import java.awt.Component
import java.awt.Container
import java.io.File
import java.lang.reflect.Proxy
import javax.swing.AbstractButton
import javax.swing.JTextField
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import standin.StateStore

class ConnectionSettingsTest {
  /**
   * Has fields beyond those of ConnectionData, so the save-and-load test can show that subclass
   * fields come back.
   */
  class TestConnectionData(var port: Int = 0, var tags: List<String> = emptyList()) : ConnectionData()

  private val local = LocalConnectionSettings()
  /**
   * equals and hashCode use identity, so this project matches only itself.
   */
  private val project = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Project::class.java)) { proxy, m, args ->
    when (m.name) {
      "getService" -> local
      "equals" -> proxy === args[0]
      "hashCode" -> System.identityHashCode(proxy)
      "isDisposed" -> false
      "getName" -> "test"
      else -> null
    }
  } as Project
  private val events = mutableListOf<String>()
  private val listener = object : ConnectionSettingsListener {
    override fun getId() = "ConnectionSettingsTest"

    override fun onConnectionAdded(project: Project, newConnectionData: ConnectionData) {
      // The project check drops events the service reports for any other project.
      if (project === this@ConnectionSettingsTest.project) events += "added ${newConnectionData.name}"
    }

    override fun onConnectionRemoved(project: Project, removedConnectionData: ConnectionData) {
      if (project === this@ConnectionSettingsTest.project) events += "removed ${removedConnectionData.name}"
    }

    override fun onConnectionModified(project: Project, modifiedConnectionId: String, modified: Collection<ModificationKey>) {
      if (project === this@ConnectionSettingsTest.project) events += "modified ${modified.map { it.label }}"
    }
  }
  private val service get() = ConnectionSettingsService.getInstance(project)

  @BeforeEach
  fun setUp() {
    // Keeps an Application that is already installed; otherwise one is installed that answers
    // getService with one instance per class, made on demand.
    if (ApplicationManager.getApplication() == null) {
      val services = HashMap<Class<*>, Any>()
      ApplicationManager.setApplication(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Application::class.java)) { _, m, args ->
        if (m.name == "getService") synchronized(services) { services.getOrPut(args[0] as Class<*>) { (args[0] as Class<*>).newInstance() } }
        else null
      } as Application)
    }
    ProjectManager.getInstance().projectOpened(project)
    service.addListener(listener)
  }

  @AfterEach
  fun tearDown() {
    service.removeListener(listener)
    ProjectManager.getInstance().projectClosed(project)
    // Global connections outlive the test, so the test group's entries are removed here.
    GlobalConnectionSettings.getInstance().connections.filter { it.groupId == GROUP.id }.forEach { GlobalConnectionSettings.getInstance().removeConnection(it.innerId) }
  }

  @Test
  fun `the connections page adds, modifies and removes a connection and listeners hear the changed keys`() {
    val page = ConnectionSettingsPanel(project)
    page.reset(service)
    // Adds blank data of the test group. The first text field on the page is then set as its name,
    // and apply commits it as a global connection.
    page.createNewConnectionFor(GROUP, GROUP.createBlankData())
    textFields(page.component).first().text = "first"
    page.apply(service)
    val conn = service.connections.single { it.groupId == GROUP.id }
    assertTrue(conn is TestConnectionData && !conn.isPerProject)

    textFields(page.component).first().text = "renamed"
    // Clearing the checkbox whose label starts with 'Global' makes the connection per-project, so
    // isModified must turn true.
    buttons(page.component).single { it.text.startsWith("Global") }.isSelected = false
    assertTrue(page.isModified(service))
    page.apply(service)
    assertFalse(page.isModified(service))
    // no longer global: moved from the application's store to the project's
    assertEquals(listOf(conn), local.connections)
    assertTrue(GlobalConnectionSettings.getInstance().connections.none { it === conn })

    // Clicking '-' and applying removes the connection.
    buttons(page.component).single { it.text == "-" }.doClick()
    page.apply(service)
    assertTrue(service.connections.none { it.groupId == GROUP.id })
    // Exactly three events in order: the rename and the scope change arrive as one modification
    // carrying both keys, labelled Name and Global.
    assertEquals(listOf("added first", "modified [Name, Global]", "removed renamed"), events)
  }

  @Test
  fun `connections survive saving and loading their state, with their own fields`(@TempDir dir: File) {
    val global = GlobalConnectionSettings()
    val conn = TestConnectionData(8020, listOf("a", "b")).apply {
      name = "hdfs"
      uri = "127.0.0.1:8020"
      groupId = GROUP.id
      isEnabled = false
    }
    global.addConnection(conn)
    // load(global) before saveAll gives the store the object whose state is written to dir; a
    // second store then reads it into a new object.
    StateStore(dir).apply { load(global) }.saveAll()

    val restored = GlobalConnectionSettings()
    StateStore(dir).load(restored)
    val r = restored.connections.single() as TestConnectionData
    // Compared as one list so a failure shows every field at once; innerId is expected to come
    // back unchanged.
    assertEquals(listOf(8020, listOf("a", "b"), "hdfs", "127.0.0.1:8020", conn.innerId, false, false),
                 listOf(r.port, r.tags, r.name, r.uri, r.innerId, r.isEnabled, r.isPerProject))
    // the project's store makes what it loads per-project
    local.loadState(global.state)
    assertTrue(local.connections.single().isPerProject)
  }

  /**
   * Walks a Swing tree depth first, parent before children, so first() below finds the earliest
   * text field in that order.
   */
  private fun components(c: Component): List<Component> = listOf(c) + ((c as? Container)?.components?.flatMap { components(it) } ?: emptyList())

  private fun textFields(c: Component) = components(c).filterIsInstance<JTextField>()

  private fun buttons(c: Component) = components(c).filterIsInstance<AbstractButton>()

  companion object {
    // A group whose blank data is TestConnectionData, so the page produces that type.
    private val GROUP = object : ConnectionGroup("test-group", "Test", null) {
      override fun newData(): ConnectionData = TestConnectionData()
    }

    // Runs once when the class is initialised, so the provider is registered before the page first
    // lists groups.
    init {
      ExtensionPointName.register("com.intellij.bigdatatools.bdiConnectionSettingProvider", object : ConnectionSettingProvider {
        override fun createConnectionGroups() = listOf(GROUP)
      })
    }
  }
}
