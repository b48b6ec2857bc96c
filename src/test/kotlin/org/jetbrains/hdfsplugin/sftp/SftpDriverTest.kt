/*
 * Starts an SSH server on a free port that serves a temporary folder to user tester, then checks
 * the SFTP driver against the files on disk. It covers listing, ranged reads, permissions, touch,
 * streamed writes with flush and close, mkdir, rename, delete and a wrong password. The driver's
 * root is the root subfolder, so the driver path d1/a.txt is root/d1/a.txt on disk. The PER_CLASS
 * lifecycle lets start and stop be instance methods, so the tests share served, dir and server.
 */
package org.jetbrains.hdfsplugin.sftp

import com.intellij.credentialStore.Credentials
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.MuteErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.read
import org.apache.sshd.server.SshServer
import org.jetbrains.hdfsplugin.hdfs.drivers.DriverCreator
import org.jetbrains.hdfsplugin.hdfs.settings.SftpConnectionData
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import ssh.SshStandInServer
import java.io.File
import java.nio.file.Files

/** SftpDriver, made as the settings make it, against the MINA SSH server on 127.0.0.1 serving a temp folder. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SftpDriverTest {
  private val served: File = Files.createTempDirectory("sftp-test").toFile()
  /**
   * The driver's root path; tests create their files here directly.
   */
  private val dir = File(served, "root").apply { mkdir() }
  private lateinit var server: SshServer

  @BeforeAll
  fun start() {
    // A fresh config folder every time, unlike the other classes, which keep one already set.
    System.setProperty("standin.config", Files.createTempDirectory("config").toString())
    standin.Launcher.start(Files.createTempDirectory("project").toFile())
    // Port 0 picks a free port, which driver() reads back from server.port.
    server = SshStandInServer.start(0, served.toPath(), "tester", "secret")
  }

  @AfterAll
  fun stop() {
    server.stop()
    served.deleteRecursively()
  }

  private fun driver(password: String): Driver = DriverCreator.createSftpDriver(SftpConnectionData().apply {
    name = "sftp"
    uri = "127.0.0.1:${server.port}"
    rootPath = "root"
    setCredentials(Credentials("tester", password))
  }, false)!!

  @Test
  fun listsReadsWritesRenamesAndDeletes() {
    File(dir, "d1").mkdir()
    File(dir, "d1/a.txt").writeText("hello sftp")
    val driver = driver("secret")
    assertEquals(DriverConnectionStatus.CONNECTED, driver.refreshConnection())
    assertEquals(listOf("d1" to true), driver.listStatus("")!!.map { it.path to it.isDirectory })
    assertEquals(listOf("d1/a.txt" to false), driver.listStatus("d1")!!.map { it.path to it.isDirectory })
    val a = driver.getFileStatus("d1/a.txt")!!
    assertEquals("sftp", String(a.read(6, 4)!!.array()))
    assertTrue(a.permission!!.writeable)
    // The old mtime is set first, so touch has to move it forward.
    File(dir, "d1/a.txt").setLastModified(1_000_000_000_000)
    a.touch()
    assertTrue(File(dir, "d1/a.txt").lastModified() > 1_000_000_000_000, "touch sets the mtime")

    // Two writes, each flushed, are expected to end up appended in order.
    driver.create("d1/b.txt")!!.writeStream(true)!!.use {
      it.write("one ".toByteArray())
      it.flush()
      it.write("two".toByteArray())
      it.flush()
    }
    assertEquals("one two", File(dir, "d1/b.txt").readText(), "the second flush appends")

    assertTrue(driver.mkdir("d2"))
    // mkdir fails when the parent folder is missing.
    assertFalse(driver.mkdir("none/d3"), "no parent")
    val b = driver.getFileStatus("d1/b.txt")!!
    // Renaming onto an existing file fails; MuteErrorHandler keeps the error from being raised.
    assertFalse(b.renameAsync("d1/a.txt", false).executeWithBoolResult(null, MuteErrorHandler), "target exists")
    assertTrue(b.rename("d2/c.txt", false))
    assertEquals("one two", File(dir, "d2/c.txt").readText())

    // d1 still holds a.txt, so the delete has to remove its contents as well.
    assertTrue(driver.getFileStatus("d1")!!.delete())
    assertFalse(File(dir, "d1").exists())
    assertNull(driver.getFileStatus("d1"))
  }

  @Test
  fun closeUploadsWhatWasWrittenSinceTheLastFlush() {
    val driver = driver("secret")
    assertEquals(DriverConnectionStatus.CONNECTED, driver.refreshConnection())
    // Nothing is flushed, so closing the stream has to upload the text.
    driver.create("closed.txt")!!.writeStream(true)!!.use { it.write("no flush".toByteArray()) }
    assertEquals("no flush", File(dir, "closed.txt").readText())
  }

  @Test
  fun wrongPasswordFailsTheConnection() {
    // With ignoreExceptions set, the failed login returns FAILED instead of throwing.
    assertEquals(DriverConnectionStatus.FAILED, driver("wrong").refreshConnection(ignoreExceptions = true))
  }
}
