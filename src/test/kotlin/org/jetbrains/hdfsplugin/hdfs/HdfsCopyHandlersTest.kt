/*
 * Sends one random file through a round trip: local to HDFS, HDFS to WebHDFS, WebHDFS back to
 * HDFS, and HDFS to local. InterDriverCopyManager picks each step from the registered handlers,
 * and the final bytes must equal the originals exactly.
 */
package org.jetbrains.hdfsplugin.hdfs

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.LogErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.PassThroughErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyManager
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.random.Random

class HdfsCopyHandlersTest {
  @Test
  fun copiesLocalToHdfsToWebHdfsAndBackThroughTheHandlerChain(@TempDir dir: File) {
    // the handlers come from plugin.xml, in its order
    val hdfs = HdfsTestServer.hdfsDriver()
    val local = LocalDriver(dir.absolutePath, "local", "local", LogErrorHandler)
    val webHdfs = HdfsTestServer.webHdfsDriver()
    // A fixed seed makes any failure repeatable with the same bytes.
    val bytes = Random(5).nextBytes(1_500_000) // two WebHDFS pages: CREATE, then APPEND
    File(dir, "in.bin").writeBytes(bytes)

    // A missing handler fails on !!, and a copy that reports false fails the assertion.
    fun copy(from: FileInfo, to: String, toDriver: Driver) =
      assertTrue(InterDriverCopyManager.buildCopyTask(from, to, toDriver, false)!!.executeWithBoolResult(null, PassThroughErrorHandler))
    copy(local.getFileStatus("in.bin")!!, "chain/in.bin", hdfs)
    // Both drivers address the same cluster, so the next step reads back over REST what was just
    // written.
    copy(hdfs.getFileStatus("chain/in.bin")!!, "chain/web.bin", webHdfs)
    copy(webHdfs.getFileStatus("chain/web.bin")!!, "chain/back.bin", hdfs)
    copy(hdfs.getFileStatus("chain/back.bin")!!, "out.bin", local)
    assertArrayEquals(bytes, File(dir, "out.bin").readBytes())
  }
}
