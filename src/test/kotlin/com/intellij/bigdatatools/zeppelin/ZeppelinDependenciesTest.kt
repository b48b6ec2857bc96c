/*
 * Runs a project started by standin.Launcher against a test Zeppelin server to check two features
 * of an opened Zeppelin note. The first is interpreter dependencies becoming module libraries. The
 * second is the Ztools install offer and its effect on running spark paragraphs. A local directory
 * serves as the Maven repository, filled by artifact(), and the server is driven over HTTP both
 * for setup and for reading its state back. withConnection adds a connection, connects it, opens a
 * note and removes it all again; notifications are collected for the whole class.
 */
package com.intellij.bigdatatools.zeppelin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.bigdatatools.zeppelin.components.containers.ZeppelinRemoteNoteContainer
import com.intellij.bigdatatools.zeppelin.file.ZeppelinRemoteFile
import com.intellij.bigdatatools.zeppelin.idea.toolwindow.ZeppelinToolWindowManager
import com.intellij.bigdatatools.zeppelin.models.notebook.ParagraphStatus
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionData
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionGroup
import com.intellij.notification.Notification
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUtil
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList
import java.util.jar.JarOutputStream
import javax.swing.JPanel
import javax.swing.SwingUtilities
import zeppelinserver.ZeppelinStandInServer

class ZeppelinDependenciesTest {
  companion object {
    /**
     * A temporary directory laid out as a Maven repository (group/artifact/version), shared by all
     * tests.
     */
    private val repo = Files.createTempDirectory("maven-repo")
    /**
     * Gathers every notification posted once the bus listener is added; it is never cleared, so
     * tests look for theirs by title.
     */
    private val notifications = CopyOnWriteArrayList<Notification>()
    private lateinit var project: Project

    @JvmStatic
    @BeforeAll
    fun start() {
      // Set before the launcher starts, so that it sees them: a fresh local Maven cache, the repo
      // directory as central, an empty config directory, and internal features on.
      System.setProperty("maven.repo.local", Files.createTempDirectory("m2").toString())
      System.setProperty("standin.maven.central", repo.toUri().toString())
      System.setProperty("standin.config", Files.createTempDirectory("config").toString())
      System.setProperty("bigdatatools.internal.features", "true")
      project = standin.Launcher.start(Files.createTempDirectory("project").toFile())
      Notifications.Bus.listeners.add { notifications.add(it) }
    }
  }

  private fun artifact(name: String, dependencies: String) {
    // Example: the name helper gives org/example/helper/1.0/helper-1.0.pom and helper-1.0.jar, the
    // layout Maven resolution looks up.
    val dir = Files.createDirectories(repo.resolve("org/example/$name/1.0"))
    // dependencies is pasted into the pom as XML text, empty for none.
    Files.writeString(dir.resolve("$name-1.0.pom"), "<project><modelVersion>4.0.0</modelVersion><groupId>org.example</groupId>" +
                                                     "<artifactId>$name</artifactId><version>1.0</version>$dependencies</project>")
    // An empty but well-formed jar.
    JarOutputStream(Files.newOutputStream(dir.resolve("$name-1.0.jar"))).close()
  }

  private fun http(server: ZeppelinStandInServer, method: String, path: String, json: String = ""): String {
    // Every method, GET too, is built with a string body, empty by default; the response body is
    // returned whatever its status.
    val request = HttpRequest.newBuilder(URI.create(server.url + path)).method(method, HttpRequest.BodyPublishers.ofString(json)).build()
    return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()
  }

  /** Adds a connection to the server, connects it and opens a note of it (one spark paragraph). */
  private fun withConnection(name: String, server: ZeppelinStandInServer, body: (ZeppelinConnectionData, ZeppelinRemoteFile) -> Unit) {
    // An anonymous connection to the server's URL, named after the test.
    val conn = (ZeppelinConnectionGroup().createBlankData() as ZeppelinConnectionData).apply { this.name = name; uri = server.url; anonymous = true }
    val paragraph = JsonObject().apply { addProperty("id", "p0"); addProperty("text", "%spark\nval x = 1"); add("settings", JsonObject()) }
    // The server assigns the note id that the file below refers to.
    val note = server.createNote(name, JsonArray().apply { add(paragraph) })
    // The file carries the note's JSON as text, the connection id and the note id.
    val file = ZeppelinRemoteFile("$name.zpln", note.toString(), conn.innerId, note.get("id").asString)
    try {
      ZeppelinTestSupport.addConnection(project, conn)
      // as the file tree does when the connection is expanded
      assertEquals(DriverConnectionStatus.CONNECTED, RemoteFsDriverProvider.getDriverById(project, conn.innerId)!!.refreshConnection())
      // Opening runs on the event dispatch thread; invokeAndWait blocks until the file is open.
      SwingUtilities.invokeAndWait { FileEditorManager.getInstance(project).openFile(file, false) }
      body(conn, file)
    }
    finally {
      // Cleanup closes the editor, removes the connection, then stops the server. withConnection
      // owns the server, so callers must not use it afterwards.
      SwingUtilities.invokeAndWait { FileEditorManager.getInstance(project).closeFile(file) }
      ConnectionSettingsService.getInstance(project).removeConnection(conn.innerId)
      server.stop()
    }
  }

  @Test
  fun `the interpreters' dependencies become the module's libraries, those not resolved are reported`() {
    // greeting depends on helper, so resolving greeting needs both from the repository.
    artifact("greeting", "<dependencies><dependency><groupId>org.example</groupId><artifactId>helper</artifactId><version>1.0</version></dependency></dependencies>")
    artifact("helper", "")
    // A local jar, given as a dependency by its path next to the Maven coordinates.
    val localJar = Files.createTempDirectory("jars").resolve("local.jar")
    JarOutputStream(Files.newOutputStream(localJar)).close()
    val server = ZeppelinTestSupport.startServer()
    // The spark setting gets three dependencies: a resolvable artifact, the local jar, and an
    // artifact that is not in the repository.
    http(server, "PUT", "/api/interpreter/setting/spark", """{"dependencies": [{"groupArtifactVersion": "org.example:greeting:1.0"},
      {"groupArtifactVersion": "$localJar"}, {"groupArtifactVersion": "org.example:missing:1.0"}]}""")
    // Points the server's central repository at the local directory.
    http(server, "POST", "/api/interpreter/repository", """{"id": "central", "url": "${repo.toUri()}"}""")
    // Kept outside the block so the module can be checked after the connection is removed.
    var moduleName = ""
    withConnection("deps", server) { conn, _ ->
      val module = { ZeppelinComponent.connectionFor(project).getInstanceByConfigId(conn.innerId)?.getModule() }
      assertTrue(ZeppelinTestSupport.waitUntil(30_000) { module() != null })
      // The module is named after the connection id.
      assertEquals("ZeppelinInstance_${conn.innerId}", module()!!.name)

      val prefix = "(Sync) Interpreter: "
      // Reads the module's libraries with the sync prefix; other libraries are ignored.
      val libraries = { ModuleRootManager.getInstance(module()!!).modifiableModel.moduleLibraryTable.libraries.map { it.name }.filter { it.startsWith(prefix) }.toSet() }
      // One library per listed dependency, the missing one included; helper has no entry of its
      // own.
      val expected = setOf("${prefix}org.example:greeting:1.0", "$prefix$localJar", "${prefix}org.example:missing:1.0")
      assertTrue(ZeppelinTestSupport.waitUntil(60_000) { libraries() == expected }, "libraries: ${libraries()}")
      // Exactly one such notification, with the connection name in its title.
      val failure = notifications.single { it.title.startsWith("\"deps (") && it.title.contains("interpreter resolve failed") }
      // It names only the artifact that failed.
      assertTrue(failure.content.contains("org.example:missing:1.0") && !failure.content.contains("greeting"))
      moduleName = module()!!.name
    }
    // the connection is gone, and its module with it
    assertTrue(ZeppelinTestSupport.waitUntil { ModuleManager.getInstance(project).modules.none { it.name == moduleName } })
  }

  @Test
  fun `the Ztools notification adds Ztools to the spark setting, whose paragraphs then run with the Ztools cell`() {
    val server = ZeppelinTestSupport.startServer()
    withConnection("ztools", server) { conn, file ->
      val offer = { notifications.firstOrNull { it.title == "ztools(${conn.uri}) Ztools install" && !it.isExpired } }
      // The offer is found by its title, which contains the connection URL, and must not have
      // expired.
      assertTrue(ZeppelinTestSupport.waitUntil(30_000) { offer() != null })
      val install = offer()!!.actions.single()
      assertEquals("Install Ztools 0.0.4 for \"spark\" interpreter", install.templatePresentation.text)
      // Performed on the event dispatch thread, as a click on the notification's action would be.
      SwingUtilities.invokeAndWait { ActionUtil.perform(install, JPanel(), ActionPlaces.UNKNOWN, null) }
      // The install changes the server's spark setting asynchronously, hence the wait.
      assertTrue(ZeppelinTestSupport.waitUntil {
        http(server, "GET", "/api/interpreter/setting/spark").contains("org.jetbrains.ztools:ztools-spark-all:0.0.4")
      })
      // The install also adds a repository on the server.
      assertTrue(http(server, "GET", "/api/interpreter/repository").contains("https://repo.example/big-data-ide"))

      // the paragraph runs with the generated cell after its text; the editor keeps its own text
      val container = ZeppelinComponent.connectionFor(project).getOrContainerByVirtualFile(file) as ZeppelinRemoteNoteContainer
      val ztools = ZeppelinComponent.connectionFor(project).getInstanceByConfigId(conn.innerId)!!.ztoolsController!!
      // Waits until the controller reports enabled interpreters before the paragraph is run.
      assertTrue(ZeppelinTestSupport.waitUntil { ztools.enabledInterpreters.isNotEmpty() })
      container.actions.runParagraph(0)
      val cell = container.localNotebook.notebook.cells.single()
      // The spark paragraph is expected to end in ERROR here; only the texts are checked.
      assertTrue(ZeppelinTestSupport.waitUntil { cell.status == ParagraphStatus.ERROR })
      assertEquals("%spark\nval x = 1", cell.text)
      // The export returns the note as a JSON string in body, which is parsed a second time here.
      val exported = JsonParser.parseString(http(server, "GET", "/api/notebook/export/${file.notebookId}")).asJsonObject["body"].asString
      val answer = JsonParser.parseString(exported).asJsonObject["paragraphs"].asJsonArray[0].asJsonObject
      // On the server, the generated code follows the paragraph's own text.
      assertTrue(answer["text"].asString.startsWith("%spark\nval x = 1\n// It is generated code"))
      // a made-up answer of Spark: the generated cell's output goes to the variable view, the paragraph keeps its own
      answer.add("results", JsonParser.parseString("""{"code": "SUCCESS", "msg": [{"type": "TEXT",
        "data": "x: Int = 1\nimport org.jetbrains.ztools.spark.Tools\n----\n{\"x\": 1}\n"}]}"""))
      // The data splits at the generated import. "x: Int = 1" stays as the paragraph's output, and
      // the JSON after ---- gives x = 1 to the variable view.
      val shown = ztools.paragraphFromServer(container.localNotebook.file, answer)
      // The generated code is removed from the text shown.
      assertEquals("%spark\nval x = 1", shown["text"].asString)
      assertEquals("x: Int = 1", shown["results"].asJsonObject["msg"].asJsonArray[0].asJsonObject["data"].asString)
      // The view is looked up by the name of the note file's origin file.
      val view = { ZeppelinToolWindowManager.getInstance(project).getVariableView(container.localNotebook.file.originFile.name) }
      // The view's single child must show the value 1.
      assertTrue(ZeppelinTestSupport.waitUntil { view()?.root?.getChildren()?.single()?.value == "1" })
    }
  }
}
