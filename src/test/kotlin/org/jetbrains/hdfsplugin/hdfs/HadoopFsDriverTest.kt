/*
 * Tests the HDFS driver against the shared MiniDFSCluster from HdfsTestServer: listing, ranged
 * reads, overwrite rules for rename and copy, folder delete, and the settings' connection test.
 * Each test gets a newly connected driver, but the cluster is shared across the run, so each test
 * works under its own top-level folder (d1, cp) to keep its files apart.
 */
package org.jetbrains.hdfsplugin.hdfs

import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.rfs.driver.MuteErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.read
import com.jetbrains.bigdatatools.rfs.driver.write
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionError
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionStatus
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionSuccessful
import org.jetbrains.hdfsplugin.hdfs.settings.HdfsJavaConnectionData
import org.jetbrains.hdfsplugin.hdfs.settings.HdfsJavaConnectionGroup
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HadoopFsDriverTest {
  @Test
  fun listsReadsWritesRenamesAndDeletes() {
    val driver = HdfsTestServer.hdfsDriver()
    assertTrue(driver.mkdir("d1"))
    driver.create("d1/a.txt")!!.write("hello hdfs".toByteArray(), true)
    driver.create("d1/b.txt")!!.write("old".toByteArray(), true)
    // Listing gives paths relative to the driver root, here in name order.
    assertEquals(listOf("d1/a.txt" to false, "d1/b.txt" to false), driver.listStatus("d1")!!.map { it.path to it.isDirectory })
    val a = driver.getFileStatus("d1/a.txt")!!
    // read(6, 4) takes 4 bytes from offset 6 of hello hdfs, which are hdfs.
    assertEquals("hdfs", String(a.read(6, 4)!!.array()))
    assertTrue(a.permission!!.writeable)

    // Without overwrite, a rename onto an existing file reports false; MuteErrorHandler keeps that
    // failure from being reported.
    assertFalse(a.renameAsync("d1/b.txt", false).executeWithBoolResult(null, MuteErrorHandler), "target exists")
    assertTrue(a.rename("d1/b.txt", true), "overwrite deletes the target")
    // After the overwriting rename a.txt is gone, and b.txt holds its 10 bytes.
    assertNull(driver.getFileStatus("d1/a.txt"))
    assertEquals("hello hdfs", String(driver.getFileStatus("d1/b.txt")!!.read(0, 10)!!.array()))

    // Deleting the folder takes the remaining file with it.
    assertTrue(driver.getFileStatus("d1/")!!.delete())
    assertNull(driver.getFileStatus("d1/b.txt"))
  }

  @Test
  fun copyWithoutOverwriteKeepsAnExistingTarget() {
    val driver = HdfsTestServer.hdfsDriver()
    driver.create("cp/a.txt")!!.write("new".toByteArray(), true)
    driver.create("cp/b.txt")!!.write("old".toByteArray(), true)
    // A copy without overwrite reports false and leaves the target's bytes as they were.
    assertFalse(driver.getFileStatus("cp/a.txt")!!.copyAsync("cp/b.txt", driver, false)!!.executeWithBoolResult(null, MuteErrorHandler))
    assertEquals("old", String(driver.getFileStatus("cp/b.txt")!!.read(0, 3)!!.array()))
  }

  @Test
  fun connectionTestTellsAGoodRootFromAMissingOne() {
    // Builds connection data with the cluster's explicit address and the given root, runs the
    // settings' connection test, and returns the status passed to its callback.
    fun test(root: String): ConnectionStatus {
      val data = HdfsJavaConnectionData(rootPath = root, authenticationType = HdfsJavaConnectionData.EXPLICIT_ADDRESS,
                                        address = HdfsTestServer.server.uri)
      var status: ConnectionStatus? = null
      data.createConfigurable(HdfsTestServer.project, HdfsJavaConnectionGroup(), Disposer.newDisposable())
        .createConnectionTesting()!!.testConnection(data) { status = it }
      // status is read as soon as testConnection returns, so the callback must have run by then,
      // or !! fails the test.
      return status!!
    }
    // ../../ reaches an existing folder, so the test reports success with no detail text.
    assertEquals(ConnectionSuccessful(null, "Connected"), test("../../"))
    val missing = test("../../no/such/folder") as ConnectionError
    assertEquals("Failed to connect", missing.shortDescription)
    assertTrue(missing.fullDescription!!.contains("/no/such/folder"), missing.fullDescription)
  }
}
