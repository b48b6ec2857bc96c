/*
 * Tests the raw WebHDFS connection and the WebHDFS driver against the shared test cluster. Each
 * connection call returns a JSON envelope holding the HTTP code and, under data, the response body
 * as a string; envelope parses it. The driver tests read in pages from an offset, resolve paths
 * relative to the home directory, and check a rename onto an existing file; missing paths surface
 * as FileNotFoundException.
 */
package org.jetbrains.hdfsplugin.hdfs

import com.google.gson.JsonParser
import com.jetbrains.bigdatatools.rfs.driver.MuteErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.write
import org.jetbrains.hdfsplugin.hdfs.webhdfs.PseudoWebHDFSConnection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException

class WebHDFSConnectionTest {
  /**
   * Connects as the JVM's user name, the same user HdfsTestServer gives the WebHDFS driver.
   */
  private val conn = PseudoWebHDFSConnection(HdfsTestServer.server.webHdfsUrl, System.getProperty("user.name"), null)

  private fun envelope(s: String) = JsonParser.parseString(s).asJsonObject

  @Test
  fun writesReadsAndListsThroughTheEnvelope() {
    // Create answers 201 and append 200; the space in the name passes unchanged, as the listing
    // shows.
    assertEquals(201, envelope(conn.create("/wh/a b.txt", "hello".byteInputStream()))["code"].asInt)
    assertEquals(200, envelope(conn.append("/wh/a b.txt", " world".byteInputStream()))["code"].asInt)
    val out = ByteArrayOutputStream()
    // open also accepts a path without a leading slash; offset 6 and length 3 of hello world give
    // wor.
    assertEquals(200, envelope(conn.open("wh/a b.txt", out, 6, 3))["code"].asInt)
    assertEquals("wor", out.toString())
    val list = envelope(conn.listStatus("/wh"))
    assertEquals(200, list["code"].asInt)
    assertTrue(list["data"].asString.contains("\"pathSuffix\":\"a b.txt\""))
    assertTrue(envelope(conn.homeDirectory)["data"].asString.contains("/user/"))
  }

  @Test
  fun theWebHdfsDriverReadsAWholeFileInPages() {
    conn.create("/wh/whole.txt", "0123456789".byteInputStream())
    val info = HdfsTestServer.webHdfsDriver().getFileStatus("wh/whole.txt")!!
    // readStream(5) starts at offset 5, giving the last five digits.
    assertEquals("0123456789", info.readStream(0)!!.use { String(it.readBytes()) })
    assertEquals("56789", info.readStream(5)!!.use { String(it.readBytes()) })
    conn.create("/user/${System.getProperty("user.name")}/nums.txt", "1".byteInputStream())
    // With an empty root the driver works relative to the user's home, where nums.txt was just
    // created.
    val home = HdfsTestServer.webHdfsDriver(root = "")
    // externalPath joins homeUri and the relative name.
    assertEquals("${home.homeUri}/nums.txt", home.getFileStatus("nums.txt")!!.externalPath())
  }

  @Test
  fun theWebHdfsDriverReportsARenameOntoAnExistingFileAsFailed() {
    val driver = HdfsTestServer.webHdfsDriver()
    driver.create("wr/a.txt")!!.write("new".toByteArray(), true)
    driver.create("wr/b.txt")!!.write("old".toByteArray(), true)
    val a = driver.getFileStatus("wr/a.txt")!!
    assertFalse(a.renameAsync("wr/b.txt", false).executeWithBoolResult(null, MuteErrorHandler))
    // Both renames report false, so b.txt must still read old.
    assertFalse(a.renameAsync("wr/b.txt", true).executeWithBoolResult(null, MuteErrorHandler), "HDFS keeps an existing target")
    assertEquals("old", driver.getFileStatus("wr/b.txt")!!.readStream(0)!!.use { String(it.readBytes()) })
  }

  @Test
  fun missingPathThrowsFileNotFound() {
    assertThrows<FileNotFoundException> { conn.getFileStatus("/no/such/file") }
    assertThrows<FileNotFoundException> { conn.listStatus("/no/such/dir") }
  }
}
