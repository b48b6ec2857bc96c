package org.jetbrains.hdfsplugin.s3

import com.intellij.credentialStore.Credentials
import com.jetbrains.bigdatatools.rfs.driver.Driver
import org.jetbrains.hdfsplugin.hdfs.drivers.DriverCreator
import org.jetbrains.hdfsplugin.hdfs.drivers.s3.S3Driver
import org.jetbrains.hdfsplugin.hdfs.settings.S3ConnectionData
import s3.S3Server
import java.nio.file.Files

/**
 * One S3Proxy on 127.0.0.1 (a free port, objects in memory) for the S3 tests of a run, and the plug-in's host; drivers
 * made as the settings make them: custom endpoint, explicit keys.
 */
object S3TestServer {
  const val BUCKET = "test-bucket"

  val server: S3Server by lazy {
    if (System.getProperty("standin.config") == null) System.setProperty("standin.config", Files.createTempDirectory("config").toString())
    standin.Launcher.start(Files.createTempDirectory("project").toFile())
    S3Server(0, BUCKET, "access", "secret", null).also { s -> Runtime.getRuntime().addShutdownHook(Thread { s.stop() }) }
  }

  fun connectionData(bucket: String = BUCKET) = S3ConnectionData(
    bucketName = bucket, activeAuthenticationType = S3ConnectionData.KEY_PAIR_AUTH, useCustomEndpoint = true,
    customEndpoint = server.endpoint, customRegion = "us-east-1").apply {
    name = "s3"
    setCredentials(Credentials("access", "secret"), S3ConnectionData.SECRET_KEY_ID)
  }

  fun driver(bucket: String = BUCKET): S3Driver = (DriverCreator.createS3Driver(connectionData(bucket), false) as S3Driver).also { it.refreshConnection() }

  /** A written file is uploaded in the background once its stream is closed. */
  fun Driver.awaitFile(path: String) = (1..100).firstNotNullOfOrNull { getFileStatus(path) ?: run { Thread.sleep(100); null } }!!
}
