/*
 * Runs ZeppelinDriverImpl against a ZeppelinStandInServer started once for the class. It checks
 * how notes and folders are created, renamed, moved into and out of the trash, and deleted. It
 * also checks which node type ZeppelinNodeProvider picks for each path. The companion's start must
 * run before any test: it installs the application through ZeppelinTestSupport, starts the server
 * and builds the driver over a reflective Project proxy. Both tests share that driver and server,
 * so they use separate paths (docs versus team and group), and each ends with no trash left.
 */
package com.intellij.bigdatatools.zeppelin

import com.intellij.bigdatatools.zeppelin.drivers.ZeppelinDriverImpl
import com.intellij.bigdatatools.zeppelin.drivers.fileinfo.ZeppelinFileInfo
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinDirectoryInTrashNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinFileInTrashNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinNodeProvider
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinSimpleDirectoryNode
import com.intellij.bigdatatools.zeppelin.drivers.nodes.ZeppelinTrashNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy
import zeppelinserver.ZeppelinStandInServer

class ZeppelinDriverTest {
  companion object {
    private lateinit var server: ZeppelinStandInServer
    private lateinit var project: Project
    private lateinit var driver: ZeppelinDriverImpl

    @JvmStatic
    @BeforeAll
    fun start() {
      ZeppelinTestSupport.installApplication()
      server = ZeppelinTestSupport.startServer()
      // The Project proxy answers hashCode and equals by identity and reports itself as not
      // disposed; every other method returns null.
      project = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Project::class.java)) { proxy, method, args ->
        when (method.name) {
          "hashCode" -> System.identityHashCode(proxy)
          "equals" -> proxy === args[0]
          "isDisposed" -> false
          else -> null
        }
      } as Project
      // The id driver-test keeps this driver's config apart from the default id zeppelin-test that
      // config() would give.
      driver = ZeppelinDriverImpl(project, ZeppelinTestSupport.config(server, id = "driver-test"))
    }

    @JvmStatic
    @AfterAll
    fun stop() {
      Disposer.dispose(project)
      server.stop()
    }
  }

  /**
   * Lists the children of path as name-to-isDirectory pairs, in the order listStatus returns them;
   * the !! makes a null listing fail the test.
   */
  private fun names(path: String) = driver.listStatus(path)!!.map { it.name to it.isDirectory }

  @Test
  fun `create, rename, trash, restore and delete a note through the driver`() {
    assertEquals(DriverConnectionStatus.CONNECTED, driver.refreshConnection())
    // The leading and doubled slashes are collapsed, so /docs//plan becomes docs/plan. It also
    // yields a docs folder at the root, which is listed under the empty path.
    val note = driver.create("/docs//plan")!!
    assertEquals("docs/plan", note.path)
    assertTrue(("docs" to true) in names(""))
    assertEquals(listOf("plan" to false), names("docs"))

    assertTrue(note.rename("docs/plan 2", true))
    assertEquals(listOf("plan 2" to false), names("docs"))

    // Deleting a folder moves its notes to the trash, where the node provider marks them.
    assertTrue(driver.getFileStatus("docs")!!.delete())
    // Once its only note has moved to the trash, the folder itself no longer resolves.
    assertNull(driver.getFileStatus("docs"))
    val provider = ZeppelinNodeProvider()
    assertInstanceOf(ZeppelinTrashNode::class.java, provider.createNode(project, driver.getFileStatus("~Trash")!!))
    assertInstanceOf(ZeppelinDirectoryInTrashNode::class.java, provider.createNode(project, driver.getFileStatus("~Trash/docs")!!))
    val trashed = driver.getFileStatus("~Trash/docs/plan 2") as ZeppelinFileInfo
    assertInstanceOf(ZeppelinFileInTrashNode::class.java, provider.createNode(project, trashed))

    // Restoring puts the note back under docs, so docs resolves again and is a plain directory
    // node.
    assertTrue(trashed.restore())
    assertInstanceOf(ZeppelinSimpleDirectoryNode::class.java, provider.createNode(project, driver.getFileStatus("docs")!!))

    // Deleting the restored note trashes it again; removing ~Trash/docs from the trash then leaves
    // nothing, so the ~Trash path stops resolving.
    assertTrue(driver.getFileStatus("docs/plan 2")!!.delete())
    assertTrue((driver.getFileStatus("~Trash/docs") as ZeppelinFileInfo).removeFromTrash())
    assertNull(driver.getFileStatus("~Trash"))
  }

  @Test
  fun `folder rename moves its notes, empty trash removes the trash`() {
    driver.create("team/a")
    driver.create("team/sub/b")
    // Renaming the folder carries both its direct note and its subfolder, so group lists a and
    // sub; sortedBy keeps the check independent of listing order.
    assertTrue(driver.getFileStatus("team")!!.rename("group", true))
    assertEquals(listOf("a" to false, "sub" to true), names("group").sortedBy { it.first })
    driver.getFileStatus("group/a")!!.delete()
    // Emptying the trash drops group/a for good and ~Trash disappears, while group/sub with its
    // note b is untouched.
    assertTrue(driver.emptyTrash())
    assertNull(driver.getFileStatus("~Trash"))
    assertEquals(listOf("sub" to true), names("group"))
  }
}
