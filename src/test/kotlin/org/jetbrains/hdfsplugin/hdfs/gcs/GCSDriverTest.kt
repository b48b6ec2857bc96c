/*
 * Tests the GCS driver and its copy handlers against a local GCS server started once for the
 * class. The server writes a key file that every driver is built with, and the three GCS copy
 * handlers are registered on the inter-driver copy extension point before any test runs, so
 * InterDriverCopyManager can pick them. Each test uses its own bucket, and a driver's base dir
 * prefixes object names, so paths given to it are relative. The tests cover listing, ranged reads,
 * overwriting writes, rename, delete, folder copies in both directions, refusal of names that
 * climb out of the target, and upload without overwrite.
 */
package org.jetbrains.hdfsplugin.hdfs.gcs

import com.google.cloud.storage.BlobInfo
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverException
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.LogErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.PassThroughErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyManager
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import com.jetbrains.bigdatatools.rfs.driver.read
import com.jetbrains.bigdatatools.rfs.driver.write
import gcs.GcsServer
import org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler.GCSToGCSCopyHandler
import org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler.GCSToLocalCopyHandler
import org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler.LocalToGCSCopyHandler
import org.jetbrains.hdfsplugin.hdfs.drivers.gcs.GCSDriver
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.random.Random

class GCSDriverTest {
  companion object {
    private val server = GcsServer(0)
    /**
     * Removed when the JVM exits.
     */
    private val key = File.createTempFile("gcs-key", ".json").apply { deleteOnExit() }

    @BeforeAll
    @JvmStatic
    fun start() {
      server.writeKeyFile(key)
      // InterDriverCopyManager can only reach these handlers once they are registered here.
      listOf(LocalToGCSCopyHandler(), GCSToLocalCopyHandler(), GCSToGCSCopyHandler()).forEach {
        ExtensionPointName.register("com.intellij.bigdatatools.rfs.interDriverCopyHandler", it)
      }
    }

    @AfterAll
    @JvmStatic
    fun stop() = server.stop()
  }

  @TempDir
  lateinit var dir: File

  /**
   * The driver is named after its bucket and built from the key file and the server's URL; baseDir
   * prefixes every object name, so base/old.txt reads as old.txt.
   */
  private fun gcs(bucket: String, baseDir: String) =
    GCSDriver("gcs-$bucket", bucket, key.path, baseDir, server.url, PassThroughErrorHandler, "test")

  private fun copy(from: FileInfo, to: String, toDriver: Driver) =
    InterDriverCopyManager.buildCopyTask(from, to, toDriver, false)!!.executeWithBoolResult(null, PassThroughErrorHandler)

  @Test
  fun `a GCS connection lists, reads by seek, writes, renames and deletes`() {
    val local = LocalDriver(dir.absolutePath, "local", "local", LogErrorHandler)
    File(dir, "in.txt").writeText("0123456789")
    val d = gcs("bucket-a", "base")
    assertTrue(d.mkdir("dir"))
    assertTrue(copy(local.getFileStatus("in.txt")!!, "dir/a.txt", d))

    // The root listing shows only dir/, as a folder with a trailing slash, though a.txt is the
    // only object under it.
    assertEquals(listOf("dir/" to true), d.listStatus("")!!.map { it.path to it.isDirectory })
    assertEquals(listOf("a.txt"), d.listStatus("dir/")!!.map { it.name })
    val a = d.getFileStatus("dir/a.txt")!!
    assertEquals(10, a.length)
    // read(3, 4) of 0123456789 gives 3456.
    assertEquals("3456", String(a.read(3, 4)!!.array()))

    // The 10-byte object is replaced by a 25-byte one, in which channel starts at offset 18.
    assertTrue(a.write("written through a channel".toByteArray(), true))
    assertEquals("written", String(d.getFileStatus("dir/a.txt")!!.read(0, 7)!!.array()))

    assertTrue(a.rename("dir/b.txt"))
    assertNull(d.getFileStatus("dir/a.txt"))
    assertEquals("channel", String(d.getFileStatus("dir/b.txt")!!.read(18, 7)!!.array()))

    assertTrue(d.getFileStatus("dir/")!!.delete())
    assertEquals(emptyList<FileInfo>(), d.listStatus(""))
    // A name containing a newline is rejected as a path.
    assertFalse(d.isValidPath("a\nb"))
  }

  @Test
  fun `folders copy local to GCS, GCS to GCS and back with the same bytes, and names escaping the target are refused`() {
    val local = LocalDriver(dir.absolutePath, "local", "local", LogErrorHandler)
    // 700,000 bytes from a fixed seed sit in a nested folder beside an empty one, so both content
    // and empty folders are checked.
    val bytes = Random(7).nextBytes(700_000)
    File(dir, "src/sub").mkdirs()
    File(dir, "src/sub/data.bin").writeBytes(bytes)
    File(dir, "src/empty").mkdirs()
    val first = gcs("bucket-b", "a")
    val second = gcs("bucket-c", "b")

    assertTrue(first.mkdir("a"))
    // src becomes a in the first bucket, a/ becomes b in the second, and b/ comes back to out
    // locally; the empty folder must survive every hop.
    assertTrue(copy(local.getFileStatus("src")!!, "a", first))
    assertTrue(copy(first.getFileStatus("a/")!!, "b", second))
    assertTrue(copy(second.getFileStatus("b/")!!, "out", local))
    assertArrayEquals(bytes, File(dir, "out/sub/data.bin").readBytes())
    assertTrue(File(dir, "out/empty").isDirectory)

    // Writes an object directly through the client whose name contains .., so copying b/ back must
    // throw DriverException and write nothing outside out2.
    second.gcs.create(BlobInfo.newBuilder("bucket-c", "b/b/../escape.txt").build(), byteArrayOf(1))
    assertThrows(DriverException::class.java) { copy(second.getFileStatus("b/")!!, "out2", local) }
    assertFalse(File(dir, "escape.txt").exists())
  }

  @Test
  fun `a file upload without overwrite keeps the object already there`() {
    val local = LocalDriver(dir.absolutePath, "local", "local", LogErrorHandler)
    File(dir, "new.txt").writeText("new")
    val d = gcs("bucket-d", "base")
    d.gcs.create(BlobInfo.newBuilder("bucket-d", "base/old.txt").build(), "old".toByteArray())
    // The handler is called directly instead of through InterDriverCopyManager; without overwrite
    // the upload throws DriverException, and the next line shows the old object keeps its bytes.
    assertThrows(DriverException::class.java) {
      LocalToGCSCopyHandler().buildCopyWithoutConfirmationTask(local.getFileStatus("new.txt")!!, "old.txt", d, false)
        .executeWithBoolResult(null, PassThroughErrorHandler)
    }
    assertEquals("old", String(d.getFileStatus("old.txt")!!.read(0, 3)!!.array()))
  }
}
