/*
 * Exercises the local file-system driver, the copy manager between drivers, paste tasks and the
 * root tree node, using directories under a JUnit temp folder and no running IDE. The companion's
 * setUp installs a reflective Application proxy. That proxy builds services lazily with their
 * no-arg constructors, runs pooled work on a cached thread pool and sends invokeLater and
 * invokeAndWait to Swing. setUp then opens a Project proxy and registers the node-provider point
 * and the local-to-local copy handler. Each test builds drivers rooted at dir/<name> through
 * driver(), so two names give two independent connections whose files can be checked directly with
 * java.io.File. tearDown closes the project and puts back the Application that was there before.
 */
package com.jetbrains.bigdatatools.rfs

import com.intellij.notification.Notification
import com.intellij.notification.Notifications
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.bigdatatools.rfs.driver.DriverErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.LogErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandler
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyManager
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.LocalToLocalCopyHandler
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import com.jetbrains.bigdatatools.rfs.driver.read
import com.jetbrains.bigdatatools.rfs.driver.write
import com.jetbrains.bigdatatools.rfs.projectview.RfsNodeProvider
import com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste.PasteTask
import com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste.RfsCopyPasteSupport
import com.jetbrains.bigdatatools.rfs.projectview.nodes.DisabledMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsRootNode
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.rfs.settings.RfsDriverAwareSettingsListener
import com.jetbrains.bigdatatools.rfs.settings.local.RfsLocalConnectionData
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.LocalConnectionSettings
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.function.Consumer
import javax.swing.SwingUtilities
import javax.swing.tree.TreePath
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class LocalRfsTest {
  /**
   * Each test method gets its own instance and so a fresh directory. Files written by one test
   * never reach the next, and both drivers and assertions resolve paths against this directory.
   */
  @TempDir
  lateinit var dir: File

  /**
   * Creates dir/<name> before building the driver so its root exists. The same name is passed for
   * both of the driver's name arguments, and errors go to LogErrorHandler rather than failing the
   * test.
   */
  private fun driver(name: String) = LocalDriver(File(dir, name).apply { mkdirs() }.absolutePath, name, name, LogErrorHandler)

  /**
   * Paths are relative to the driver's root. The !! turns a missing file into a
   * NullPointerException, so a test fails at the lookup rather than later.
   */
  private fun info(driver: LocalDriver, path: String) = driver.getFileStatus(path)!!

  @Test
  fun `a local driver lists, reads, writes, renames, copies and deletes through the file infos`() {
    val d = driver("a")
    // The parent 'dir' does not exist yet, and the call is still expected to return true.
    assertTrue(d.mkdir("dir/sub"))
    d.create("dir/x.csv")!!.write("a,b\n1,2".toByteArray())

    val listed = d.listStatus("dir")!!
    // Directory paths come back with a trailing slash, and this order puts the directory first, so
    // index 1 below is the CSV.
    assertEquals(listOf("dir/sub/" to true, "dir/x.csv" to false), listed.map { it.path to it.isDirectory })
    val x = listed[1]
    // In 'a,b\n1,2' the bytes a , b \n fill offsets 0 to 3, so '1,2' starts at offset 4, and 3
    // bytes reach exactly to the end.
    assertEquals("1,2", String(x.read(4, 3)!!.array()))
    // Asking for 100 bytes at offset 4 when only 3 remain gives null, not a short buffer.
    assertNull(x.read(4, 100), "fewer bytes than asked for")

    // The new path is relative to the driver's root, not to the file's directory, and the old path
    // must then be gone.
    assertTrue(x.rename("dir/sub/y.csv"))
    assertNull(d.getFileStatus("dir/x.csv"))
    val y = info(d, "dir/sub/y.csv")
    // Copies within the same driver, then checks the bytes through java.io.File at dir/a/copy.csv.
    assertTrue(y.copy("copy.csv", d))
    assertEquals("a,b\n1,2", File(dir, "a/copy.csv").readText())

    // Deleting the directory takes its contents with it, leaving only copy.csv in the root
    // listing, which is asked for with an empty path.
    assertTrue(info(d, "dir/").delete())
    assertEquals(listOf("copy.csv"), d.listStatus("")!!.map { it.name })
    // A path that climbs out of the root with '..' is refused, so driver a cannot reach the
    // sibling root b.
    assertFalse(d.isValidPath("../b/escape"))
    // Maps an absolute file path back to one relative to the root.
    assertEquals("copy.csv", d.getRelativePath(File(dir, "a/copy.csv").path))
  }

  @Test
  fun `copies between two local connections go through the copy manager and a name conflict fails unless overwriting`() {
    val a = driver("a")
    val b = driver("b")
    a.create("data.txt")!!.write("new".toByteArray())
    b.create("data.txt")!!.write("old".toByteArray())
    val source = info(a, "data.txt")
    val errors = mutableListOf<Throwable>()
    // Collects errors instead of logging them, so the cause of a failed copy can be inspected.
    val collect = object : DriverErrorHandler {
      override fun handleError(e: Throwable) {
        errors += e
      }
    }

    // The arguments are source, target path, target driver and overwrite. With overwrite false and
    // data.txt already in b, the task must return false, hand exactly one error whose cause is
    // FileAlreadyExistsException to the handler, and leave b's 'old'.
    val copy = InterDriverCopyManager.buildCopyTask(source, "data.txt", b, false)!!
    assertFalse(copy.executeWithBoolResult(null, collect))
    assertTrue(errors.single().cause is FileAlreadyExistsException)
    assertEquals("old", File(dir, "b/data.txt").readText())
    // The same copy with overwrite true must replace b's content.
    assertTrue(InterDriverCopyManager.buildCopyTask(source, "data.txt", b, true)!!.executeWithBoolResult(null, collect))
    assertEquals("new", File(dir, "b/data.txt").readText())
    assertTrue(File(dir, "a/data.txt").exists(), "a copy keeps its source")
  }

  @Test
  fun `a paste moves within a connection, copies across connections and reports a name conflict unless overwriting`() {
    val a = driver("a")
    val b = driver("b")
    a.mkdir("in")
    a.create("f.txt")!!.write("1".toByteArray())
    b.create("f.txt")!!.write("2".toByteArray())
    val reported = mutableListOf<Notification>()
    // Every notification posted on the bus is captured so that a failed paste can be recognised by
    // its group id. The listener is removed in finally so other tests don't see it.
    val listener = Consumer<Notification> { reported += it }
    Notifications.Bus.listeners.add(listener)
    try {
      // Builds a paste of a single tree path onto the target. The assertions after each call rely
      // on run having done its work by the time it returns.
      fun paste(from: FileInfo, to: FileInfo, overwrite: Boolean) =
        PasteTask(null, null, "paste", to, null, listOf(TreePath(from) to from), true, overwrite).run(EmptyProgressIndicator())

      // Lists the pasted files whose names already exist at the target, here f.txt at b's root.
      val conflicts = RfsCopyPasteSupport.getPasteConflicts(info(b, ""), listOf(info(a, "f.txt")))
      assertEquals(listOf("f.txt"), conflicts.map { it.name })
      // Without overwrite, the conflict leaves b's '2' in place and a REMOTE_FS_ACTION
      // notification is expected.
      paste(info(a, "f.txt"), info(b, ""), false)
      assertEquals("2", File(dir, "b/f.txt").readText())
      assertTrue(reported.any { it.groupId == "REMOTE_FS_ACTION" }, "the failed paste is reported")
      paste(info(a, "f.txt"), info(b, ""), true)
      assertEquals("1", File(dir, "b/f.txt").readText())
      assertTrue(File(dir, "a/f.txt").exists(), "across connections a paste copies")

      // The target is in the same driver a, so the paste is a move and the source disappears.
      paste(info(a, "f.txt"), info(a, "in/"), false)
      assertFalse(File(dir, "a/f.txt").exists(), "within a connection a paste moves")
      assertEquals("1", File(dir, "a/in/f.txt").readText())
    }
    finally {
      Notifications.Bus.listeners.remove(listener)
    }
  }

  @Test
  fun `the root node adds and removes mounts as connections are added, disabled and removed`() {
    val service = ConnectionSettingsService.getInstance(project)
    // Registered around the settings changes below and removed in finally, so later tests start
    // without it.
    val listener = object : RfsDriverAwareSettingsListener() {
      override fun getId() = "LocalRfsTest"
    }
    service.addListener(listener)
    try {
      val root = RfsRootNode(project)
      // isPerProject true makes this connection belong to the project rather than be global; the
      // project proxy answers getService with local.
      val conn = RfsLocalConnectionData(File(dir, "a").apply { mkdirs() }.absolutePath).apply {
        name = "local a"
        isPerProject = true
      }
      service.addConnection(conn)
      // Each call returns pairs of nodes added and removed since the previous call; only the
      // second element, the node, is checked.
      val (added, removed) = root.reloadDrivers()
      assertEquals(listOf("local a"), added.map { (it.second as RfsMountNode).driver.presentableName })
      assertTrue(removed.isEmpty())
      // The first mount sits at index 0 under the root.
      assertEquals(0, root.findDriverMountNode(conn.innerId)!!.index)

      conn.isEnabled = false
      // The change is announced with NAME_KEY, and the next reload is expected to swap the live
      // mount for a DisabledMountNode.
      service.connectionModified(conn.innerId, listOf(CommonSettingsKeys.NAME_KEY))
      val (addedDisabled, removedMount) = root.reloadDrivers()
      assertTrue(addedDisabled.single().second is DisabledMountNode)
      assertTrue(removedMount.single().second is RfsMountNode)

      // Removing the connection removes the disabled node too, leaving the root with no children.
      service.removeConnection(conn.innerId)
      assertTrue(root.reloadDrivers().second.single().second is DisabledMountNode)
      assertTrue(root.children.isEmpty())
    }
    finally {
      service.removeListener(listener)
    }
  }

  @Test
  fun `a connection added before the drivers are first listed leaves the other connections listed`() {
    val settings = LocalConnectionSettings()
    // A second project proxy with its own LocalConnectionSettings, so its driver list is built
    // separately from the shared project's.
    val fresh = Proxy.newProxyInstance(LocalRfsTest::class.java.classLoader, arrayOf(Project::class.java)) { _, m, _ ->
      when (m.name) {
        "getService" -> settings
        "isDisposed" -> false
        "getName" -> "rfs-fresh"
        "hashCode" -> 43
        "equals" -> false
        else -> null
      }
    } as Project
    fun conn(name: String) = RfsLocalConnectionData(File(dir, name).apply { mkdirs() }.absolutePath).apply {
      this.name = "local $name"
      isPerProject = true
    }
    // Connection a goes straight into the settings object, not through the service, so no listener
    // hears of it.
    settings.addConnection(conn("a"))
    val service = ConnectionSettingsService.getInstance(fresh)
    val listener = object : RfsDriverAwareSettingsListener() {
      override fun getId() = "LocalRfsTest"
    }
    service.addListener(listener)
    try {
      // b is added through the service before getDrivers has been called for fresh, and the driver
      // list must still include a.
      service.addConnection(conn("b"))
      assertEquals(setOf("local a", "local b"), RemoteFsDriverProvider.getDrivers(fresh).map { it.presentableName }.toSet())
    }
    finally {
      service.removeListener(listener)
    }
  }

  companion object {
    /**
     * The project's store: the proxy project answers every getService call with this object.
     */
    private val local = LocalConnectionSettings()
    /**
     * Only the listed methods answer; every other call returns null.
     */
    private val project = Proxy.newProxyInstance(LocalRfsTest::class.java.classLoader, arrayOf(Project::class.java)) { _, m, _ ->
      when (m.name) {
        "getService" -> local
        "isDisposed" -> false
        "getName" -> "rfs-test"
        "hashCode" -> 42
        "equals" -> false
        else -> null
      }
    } as Project
    /**
     * The Application in place before setUp, which tearDown restores.
     */
    private var previous: Application? = null

    @JvmStatic
    @BeforeAll
    fun setUp() {
      // Backs executeOnPooledThread, which submits Callables and Runnables separately so the
      // returned Future matches what the caller passed.
      val pool = Executors.newCachedThreadPool()
      // Holds one instance per requested service class, created on first request. Access is
      // synchronized because pooled and Swing threads may ask at the same time.
      val services = HashMap<Class<*>, Any>()
      previous = ApplicationManager.getApplication()
      // invokeAndWait runs the task inline when already on the event thread, because
      // SwingUtilities.invokeAndWait throws an Error if called from that thread.
      ApplicationManager.setApplication(Proxy.newProxyInstance(LocalRfsTest::class.java.classLoader, arrayOf(Application::class.java)) { _, m, args ->
        when (m.name) {
          "getService" -> synchronized(services) { services.getOrPut(args[0] as Class<*>) { (args[0] as Class<*>).getDeclaredConstructor().newInstance() } }
          "executeOnPooledThread" -> if (args[0] is Callable<*>) pool.submit(args[0] as Callable<*>) else pool.submit(args[0] as Runnable)
          "invokeLater" -> SwingUtilities.invokeLater(args[0] as Runnable)
          "invokeAndWait" -> if (SwingUtilities.isEventDispatchThread()) (args[0] as Runnable).run() else SwingUtilities.invokeAndWait(args[0] as Runnable)
          "isDispatchThread" -> SwingUtilities.isEventDispatchThread()
          "isUnitTestMode", "isHeadlessEnvironment" -> true
          else -> null
        }
      } as Application)
      // Announces the project before any test asks for its services.
      ProjectManager.getInstance().projectOpened(project)
      ExtensionPointName.registerPoint("com.intellij.bigdatatools.rfs.rfsNodeProvider", RfsNodeProvider::class.java)
      // The copy tasks and pastes between the two local drivers in these tests rely on this
      // handler being registered.
      ExtensionPointName.register("com.intellij.bigdatatools.rfs.interDriverCopyHandler", LocalToLocalCopyHandler())
    }

    @JvmStatic
    @AfterAll
    fun tearDown() {
      // Closes the project while the proxy that opened it is still the Application, then restores
      // the previous one.
      ProjectManager.getInstance().projectClosed(project)
      ApplicationManager.setApplication(previous)
    }
  }
}
