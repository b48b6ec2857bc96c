/*
 * Tests Spark monitoring against a real Spark program, run by stubs/spark/run.sh on a free
 * loopback port, and also checks several model rules that need no server. startSpark launches the
 * script and waits up to 300 seconds for its 'SPARK UI READY' line, which a reader thread watches
 * for. If the output ends first, the wait fails early. stopSpark kills the process tree and stops
 * the project. request and list turn the callback-style ServerRequestProcessor calls into blocking
 * results with a 60-second limit. Other tests cover the error panel on a refused port, recovery of
 * the environment page after an error, listener release on disposal, and new models after a
 * project is reopened.
 */
package com.jetbrains.spark.monitoring

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.spark.monitoring.connection.EnvironmentRequestProcessor
import com.jetbrains.spark.monitoring.connection.ServerRequestFail
import com.jetbrains.spark.monitoring.connection.ServerRequestListSuccess
import com.jetbrains.spark.monitoring.connection.ServerRequestProcessor
import com.jetbrains.spark.monitoring.connection.ServerRequestResult
import com.jetbrains.spark.monitoring.connection.ServerRequestSuccess
import com.jetbrains.spark.monitoring.data.ApplicationAttemptInfo
import com.jetbrains.spark.monitoring.data.ApplicationInfo
import com.jetbrains.spark.monitoring.data.ApplicationStatus
import com.jetbrains.spark.monitoring.data.JobStatus
import com.jetbrains.spark.monitoring.data.StageStatus
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.models.EnvironmentDataId
import com.jetbrains.spark.monitoring.models.EnvironmentModel
import com.jetbrains.spark.monitoring.settings.SparkConnectionData
import com.jetbrains.spark.monitoring.ui.pages.ApplicationPageController
import com.jetbrains.spark.monitoring.ui.pages.EnvironmentPageController
import com.jetbrains.spark.monitoring.ui.pages.ErrorPanel
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

/**
 * Against the README's Spark program (stubs/spark), started here in local mode on 127.0.0.1.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SparkMonitoringTest {
  private lateinit var spark: Process
  private var port = 0
  private lateinit var project: Project

  @BeforeAll
  fun startSpark() {
    if (System.getProperty("standin.config") == null) System.setProperty("standin.config", Files.createTempDirectory("config").toString())
    project = standin.Launcher.start(Files.createTempDirectory("project").toFile())
    // Binds an ephemeral port and closes it at once, leaving the port free for Spark to take.
    port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    // stderr is merged into stdout so that one reader sees all the output and the pipe cannot fill
    // up and block the process.
    spark = ProcessBuilder("bash", File("stubs/spark/run.sh").absolutePath, port.toString()).redirectErrorStream(true).start()
    val ready = CompletableFuture<Unit>()
    Thread {
      // forEachLine returns only when the stream ends, so the exceptional completion after it has
      // no effect if ready was already completed.
      spark.inputStream.bufferedReader().forEachLine { if (it.startsWith("SPARK UI READY")) ready.complete(Unit) }
      ready.completeExceptionally(IllegalStateException("the Spark program ended"))
    }.apply { isDaemon = true }.start()
    ready.get(300, TimeUnit.SECONDS)
  }

  @AfterAll
  fun stopSpark() {
    // Spark runs as a descendant of bash, so the children are destroyed first; destroying only
    // bash could leave them running.
    spark.descendants().forEach { it.destroy() }
    spark.destroy()
    standin.Launcher.stop()
  }

  private fun connection(port: Int) = SparkConnectionData().apply { name = "spark"; uri = "127.0.0.1:$port" }

  /**
   * Completes on the first result the processor receives; get throws TimeoutException if none
   * arrives within 60 seconds.
   */
  private fun <T : RemoteInfo> request(call: (ServerRequestProcessor<T>) -> Unit): ServerRequestResult<T> {
    val result = CompletableFuture<ServerRequestResult<T>>()
    call(object : ServerRequestProcessor<T> {
      override fun processRequestResult(serverRequestResult: ServerRequestResult<T>) {
        result.complete(serverRequestResult)
      }
    })
    return result.get(60, TimeUnit.SECONDS)
  }

  private fun <T : RemoteInfo> list(call: (ServerRequestProcessor<T>) -> Unit): List<T> {
    val result = request(call)
    // Any other result, such as a failure, fails the test and shows its text.
    assertTrue(result is ServerRequestListSuccess, result.toString())
    return (result as ServerRequestListSuccess).parsed
  }

  @Test
  fun modelsParsedFromSpark() {
    val connector = InfoManager.getInstance(project).getConnector(connection(port))
    // The demo is expected to run exactly one application.
    val application = list(connector::applications).single()
    assertEquals("BigDataTools demo", application.name)
    assertEquals(ApplicationStatus.RUNNING, application.status)

    val jobs = list<com.jetbrains.spark.monitoring.data.JobInfo> { connector.jobs(application.id, it) }
    assertTrue(jobs.size >= 4, jobs.toString())
    // Every job must have succeeded and list one stage id for each stage it counts.
    assertTrue(jobs.all { it.status == JobStatus.SUCCEEDED && it.totalStages == it.stageIds.size && it.totalStages > 0 })
    assertTrue(jobs.any { it.jobGroup == "demo" })

    val stages = list<com.jetbrains.spark.monitoring.data.StageInfo> { connector.stages(application.id, it) }
    // The stage ids taken from the jobs and those in the stage list must be the same set.
    assertEquals(jobs.flatMap { it.stageIds }.toSet(), stages.map { it.id }.toSet())
    val stage = stages.first { it.status == StageStatus.COMPLETE }
    val tasks = list<com.jetbrains.spark.monitoring.data.TaskInfo> { connector.taskList(application.id, stage.id, stage.attemptId, it) }
    // One listed task per completed task of the stage.
    assertEquals(stage.numCompleteTasks, tasks.size)
    assertTrue(tasks.all { it.taskMetrics != null })

    val sql = list<com.jetbrains.spark.monitoring.data.SqlInfo>(connector::sql)
    assertTrue(sql.any { it.status == "COMPLETED" && it.successJobIds.isNotEmpty() }, sql.toString())

    val environment = EnvironmentModel()
    val changed = CompletableFuture<Unit>()
    environment.addListener(object : com.jetbrains.bigdatatools.spark.data.TableEventListener {
      override fun beforeDataChanged() {}
      override fun afterDataChanged() { changed.complete(Unit) }
    })
    // The processor fills the model, and the future completes on the first afterDataChanged.
    connector.environment(application.id, EnvironmentRequestProcessor(environment))
    changed.get(60, TimeUnit.SECONDS)
    assertEquals("BigDataTools demo", environment.data.getValue("sparkProperties")["spark.app.name"])
    assertTrue(environment.data.getValue("runtime")["javaVersion"].toString().isNotEmpty())
  }

  @Test
  fun applicationStatusFromAttempts() {
    // Status comes from the attempts: all completed gives COMPLETED, and any attempt still open
    // gives RUNNING.
    fun app(vararg completed: Boolean) = ApplicationInfo("app", "app", attempts = completed.map { ApplicationAttemptInfo(completed = it) })
    assertEquals(ApplicationStatus.COMPLETED, app(true, true).status)
    assertEquals(ApplicationStatus.RUNNING, app(true, false).status)
  }

  @Test
  fun errorPanelOnRefusedConnection() {
    // Nothing listens on a port that was just released, so connecting to it is refused.
    val refusedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    val connection = connection(refusedPort)
    // Added to settings first because the page controller below is given only the connection's
    // innerId.
    ConnectionSettingsService.getInstance(project).addConnection(connection)
    val fail = request<ApplicationInfo>(InfoManager.getInstance(project).getConnector(connection)::applications)
    assertTrue(fail is ServerRequestFail, fail.toString())

    lateinit var controller: ApplicationPageController
    SwingUtilities.invokeAndWait { controller = ApplicationPageController(project, connection.innerId) }
    val deadline = System.currentTimeMillis() + 30_000
    var shown = false
    // Polls every 200 ms for up to 30 s and reads the splitter on the event thread.
    while (!shown && System.currentTimeMillis() < deadline) {
      Thread.sleep(200)
      SwingUtilities.invokeAndWait { shown = controller.splitter.secondComponent is ErrorPanel }
    }
    assertTrue(shown, "the tabs gave way to the error panel")
    SwingUtilities.invokeAndWait { Disposer.dispose(controller) }
  }

  @Test
  fun environmentPageShowsTheTablesAgainAfterAnError() = SwingUtilities.invokeAndWait {
    val page = EnvironmentPageController(project, "unknown").apply { setEnvironmentId(EnvironmentDataId("unknown", "app")) }
    val model = DataManager.getInstance().getEnvironmentModel(project, "unknown", "app")
    model.setError("refused", null)
    // New data arriving after an error must put the tables back in place of the error panel.
    model.setModelData(HashMap())
    assertTrue((page.getComponent() as SimpleToolWindowPanel).content !is ErrorPanel)
    Disposer.dispose(page)
  }

  @Test
  fun aDisposedTaskSummaryStopsListeningToItsTasks() {
    val tasks = DataManager.getInstance().getTasksModel(project, "summary", "app", 1, 0)
    val summary = DataManager.getInstance().getTasksSummaryModel(project, "summary", "app", 1, 0)
    // The value stays 0 while the summary built on the same ids listens; disposing the summary
    // must set it.
    assertEquals(0, tasks.lostAllListenersTimestamp)
    Disposer.dispose(summary)
    assertNotEquals(0, tasks.lostAllListenersTimestamp)
  }

  @Test
  fun reopenedProjectGetsNewModels() {
    // Fetches the models for the same ids before and after the reopen.
    fun models() = DataManager.getInstance().run { listOf(getApplicationsModel(project, "reopened"), getStagesModel(project, "reopened", "app", listOf("1"))) }
    val old = models()
    val dir = File(project.basePath!!)
    standin.Launcher.stop()
    // Restarting on the same directory reopens the project, and every model fetched afterwards
    // must be a new object.
    project = standin.Launcher.start(dir)
    old.zip(models()).forEach { (before, after) -> assertNotSame(before, after) }
  }
}
