package org.jetbrains.hdfsplugin.hdfs

import com.intellij.credentialStore.Credentials
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import hdfs.HdfsServer
import org.jetbrains.hdfsplugin.hdfs.drivers.DriverCreator
import org.jetbrains.hdfsplugin.hdfs.settings.HdfsJavaConnectionData
import org.jetbrains.hdfsplugin.hdfs.settings.HdfsRestConnectionData
import java.nio.file.Files

/**
 * One MiniDFSCluster on 127.0.0.1 (free ports) for all the HDFS tests of a run, stopped at exit, and the plug-in's host
 * (the drivers run their calls on its pooled threads); drivers made as the settings make them, connected.
 */
object HdfsTestServer {
  val project: Project by lazy {
    if (System.getProperty("standin.config") == null) System.setProperty("standin.config", Files.createTempDirectory("config").toString())
    standin.Launcher.start(Files.createTempDirectory("project").toFile())
  }

  val server: HdfsServer by lazy {
    project
    HdfsServer(0, 0, Files.createTempDirectory("hdfs-test").toFile()).also { s ->
      Runtime.getRuntime().addShutdownHook(Thread { s.stop() })
    }
  }

  fun hdfsDriver(): Driver = DriverCreator.createHdfsDriver(HdfsJavaConnectionData(
    authenticationType = HdfsJavaConnectionData.EXPLICIT_ADDRESS, address = server.uri).apply { name = "hdfs" }, false)!!.connected()

  fun webHdfsDriver(root: String = "../../"): Driver = DriverCreator.createRestDriver(HdfsRestConnectionData(root).apply {
    name = "webhdfs"
    uri = server.webHdfsUrl
    setCredentials(Credentials(System.getProperty("user.name"), ""), null)
  }, false)!!.connected()

  /** The drivers connect on a pooled thread; a test waits for it. */
  private fun Driver.connected() = also { it.refreshConnection() }
}
