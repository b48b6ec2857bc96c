/*
 * Uploads a 300,000-byte random file from a local folder to S3, copies it inside the bucket, and
 * copies its folder into a second bucket. It then downloads the copy and compares the bytes with
 * the original. Each step runs a copy handler's task, or the file's copyAsync, and requires
 * executeWithBoolResult to return true.
 */
package org.jetbrains.hdfsplugin.s3

import com.jetbrains.bigdatatools.rfs.driver.LogErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.PassThroughErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler.LocalToS3CopyHandler
import org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler.S3ToLocalCopyHandler
import org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler.S3ToS3CopyHandler
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.random.Random

class S3CopyHandlersTest {
  @Test
  fun uploadsCopiesInsideS3AndDownloads(@TempDir dir: File) {
    val s3 = S3TestServer.driver()
    val local = LocalDriver(dir.absolutePath, "local", "local", LogErrorHandler)
    // A fixed seed gives the same bytes on every run.
    val bytes = Random(7).nextBytes(300_000)
    File(dir, "in.bin").writeBytes(bytes)

    val upload = LocalToS3CopyHandler()
    // canHandle is checked before the task is built, for the same source, target and driver.
    assertTrue(upload.canHandle(local.getFileStatus("in.bin")!!, "up/in.bin", s3, false))
    assertTrue(upload.buildCopyWithoutConfirmationTask(local.getFileStatus("in.bin")!!, "up/in.bin", s3, false)
                 .executeWithBoolResult(null, PassThroughErrorHandler))
    assertTrue(s3.getFileStatus("up/in.bin")!!.copyAsync("up/copy.bin", s3, false)!!.executeWithBoolResult(null, PassThroughErrorHandler))
    // The test server starts with one bucket, so the second is created through the first driver's
    // S3 client.
    s3.withTransferManager { it.amazonS3Client.createBucket("second-bucket") }
    val second = S3TestServer.driver("second-bucket")
    // Copies the folder up/ to the path up in the second bucket, where copy.bin is then expected
    // under up/.
    assertTrue(S3ToS3CopyHandler().buildCopyWithoutConfirmationTask(s3.getFileStatus("up/")!!, "up", second, false)
                 .executeWithBoolResult(null, PassThroughErrorHandler))
    assertTrue(second.getFileStatus("up/copy.bin")!!.isFile())
    assertTrue(S3ToLocalCopyHandler().buildCopyWithoutConfirmationTask(s3.getFileStatus("up/copy.bin")!!, "out.bin", local, false)
                 .executeWithBoolResult(null, PassThroughErrorHandler))
    // Byte for byte, the download has to match the original local file.
    assertArrayEquals(bytes, File(dir, "out.bin").readBytes())
  }
}
