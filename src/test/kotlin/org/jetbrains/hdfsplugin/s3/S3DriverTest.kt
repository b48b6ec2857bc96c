/*
 * Runs the S3 driver against the in-memory test server. It covers writing, listing, reading ranges
 * and streams, deleting a folder, renaming a folder with a nested file, and refusing a bucket
 * name. Uploads finish in the background, so each write is followed by awaitFile before anything
 * is listed or read. Each test works in its own top-level folder of the shared bucket.
 */
package org.jetbrains.hdfsplugin.s3

import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.read
import com.jetbrains.bigdatatools.rfs.driver.write
import org.jetbrains.hdfsplugin.hdfs.drivers.DriverCreator
import org.jetbrains.hdfsplugin.s3.S3TestServer.awaitFile
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlin.random.Random

class S3DriverTest {
  @Test
  fun listsReadsWritesAndDeletes() {
    val driver = S3TestServer.driver()
    assertTrue(driver.mkdir("d"))
    driver.create("d/a.txt", true)!!.write("hello s3".toByteArray())
    val big = Random(3).nextBytes(1_500_000) // past the 1 MiB buffer: spilled to a temp file
    driver.create("d/big.bin", true)!!.write(big)
    driver.awaitFile("d/a.txt")
    driver.awaitFile("d/big.bin")
    // Files are listed without a trailing slash.
    assertEquals(listOf("d/a.txt" to false, "d/big.bin" to false), driver.listStatus("d")!!.map { it.path to it.isDirectory }.sortedBy { it.first })
    // The folder shows up in the bucket root with a trailing slash.
    assertEquals(listOf("d/" to true), driver.listStatus("")!!.filter { it.path == "d/" }.map { it.path to it.isDirectory })
    // read(6, 2) takes two bytes from offset 6 of "hello s3".
    assertEquals("s3", String(driver.getFileStatus("d/a.txt")!!.read(6, 2)!!.array()))
    assertArrayEquals(big, driver.getFileStatus("d/big.bin")!!.readStream(0)!!.use { it.readBytes() })

    // Deleting the folder also removes the files inside it.
    assertTrue(driver.getFileStatus("d/")!!.delete())
    assertNull(driver.getFileStatus("d/a.txt"))
    assertEquals(emptyList<Any>(), driver.listStatus("d"))
  }

  @Test
  fun renamesAFolderWithItsFiles() {
    val driver = S3TestServer.driver()
    driver.mkdir("r")
    driver.create("r/x.txt", true)!!.write("x".toByteArray())
    driver.create("r/sub/y.txt", true)!!.write("y".toByteArray())
    driver.awaitFile("r/x.txt")
    driver.awaitFile("r/sub/y.txt")
    // Renaming r/ to r2 moves both the direct file and the one in sub.
    assertTrue(driver.getFileStatus("r/")!!.rename("r2", false))
    assertEquals("y", String(driver.getFileStatus("r2/sub/y.txt")!!.read(0, 1)!!.array()))
    assertEquals("x", String(driver.getFileStatus("r2/x.txt")!!.read(0, 1)!!.array()))
    assertNull(driver.getFileStatus("r/x.txt"))
    assertNull(driver.getFileStatus("r/sub/y.txt"))
  }

  @Test
  fun refusesABucketNameThatIsNoDnsName() {
    // an unsafe driver (as "Test connection" makes it) passes the reason on
    val driver = DriverCreator.createS3Driver(S3TestServer.connectionData("Bad_Bucket"), false)!!
    // refreshConnection throws with the reason, and afterwards the driver reports FAILED.
    val e = assertThrows(Exception::class.java) { driver.refreshConnection() }
    assertTrue(e.message!!.contains("S3 bucket name Bad_Bucket is not allowed"), e.message)
    assertEquals(DriverConnectionStatus.FAILED, driver.isAvailable())
  }
}
