/*
 * Writes Parquet files into a JUnit temporary folder, with ParquetGenerator or the Parquet example
 * writer, and checks the plug-in's preview text: a header of column names, then one
 * comma-separated line per row. generate() rebuilds the expected rows by replaying the same seeded
 * Random through the schema. preview() reads the file through the Parquet content downloader
 * directly, or through the host's file content manager. One test drives DownloadPlan by hand to
 * check where repeated downloads of a broken chunk begin.
 */
package org.jetbrains.hdfsplugin.parquet

import com.jetbrains.bigdatatools.rfs.driver.LogErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import com.jetbrains.bigdatatools.rfs.localcache.RfsFileContentManager
import java.io.File
import java.nio.file.Files
import java.util.Date
import java.util.Random
import org.apache.hadoop.fs.Path
import org.apache.parquet.example.data.simple.NanoTime
import org.apache.parquet.example.data.simple.SimpleGroupFactory
import org.apache.parquet.hadoop.BrokenChunk
import org.apache.parquet.hadoop.ParquetFilePartsReader
import org.apache.parquet.hadoop.example.ExampleParquetWriter
import org.apache.parquet.hadoop.metadata.CompressionCodecName
import org.apache.parquet.schema.MessageTypeParser
import org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet.ParquetContentDownloader
import org.jetbrains.hdfsplugin.hdfs.parquet.DataFrameSchema
import org.jetbrains.hdfsplugin.hdfs.parquet.DownloadPlan
import org.jetbrains.hdfsplugin.hdfs.parquet.IntArrayColumnType
import org.jetbrains.hdfsplugin.hdfs.parquet.IntColumnType
import org.jetbrains.hdfsplugin.hdfs.parquet.LongArrayColumnType
import org.jetbrains.hdfsplugin.hdfs.parquet.LongColumnType
import org.jetbrains.hdfsplugin.hdfs.parquet.ParquetGenerator
import org.jetbrains.hdfsplugin.hdfs.parquet.StringColumnType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ParquetPreviewTest {
  @TempDir
  lateinit var dir: File

  private fun generate(name: String, schema: DataFrameSchema, rows: Long, seed: Long, write: ParquetGenerator.(String) -> Unit): List<String> {
    ParquetGenerator(Random(seed)).write(File(dir, name).path)
    // The generator draws each row from its random in turn, so the same seed gives the rows back.
    val random = Random(seed)
    // Arrays print with colons so their commas do not split the line; an int array of 1 and 2
    // gives [1, 2] from toList and then [1: 2].
    return (1..rows).map { schema.generateRow(random).joinToString(",") { if (it is Array<*>) it.toList().toString().replace(',', ':') else "$it" } }
  }

  /** The preview's lines: the header, then one per row; from the downloader that plugin.xml registers, through the page cache. */
  private fun preview(name: String, viaHost: Boolean = false): List<String> {
    // The file status comes from a local driver rooted at the test folder.
    val info = LocalDriver(dir.absolutePath, "local", "local", LogErrorHandler).getFileStatus(name)!!
    if (viaHost) {
      // The host path starts a project first, keeping any config folder already set.
      if (System.getProperty("standin.config") == null) System.setProperty("standin.config", Files.createTempDirectory("config").toString())
      val project = standin.Launcher.start(Files.createTempDirectory("project").toFile())
      // The last item of lines() is dropped; when the text ends in a line break, that item is
      // empty.
      return RfsFileContentManager.getInstance(project).getContentString(info)!!.lines().dropLast(1)
    }
    // The direct path downloads into a cache folder under the test folder and reads back the cache
    // file it writes.
    return ParquetContentDownloader().download(info, File(dir, "cache").apply { mkdirs() }, 0)!!.cacheFile.readLines()
  }

  @Test
  fun `every column type written by the generator previews as written`() {
    val schema = DataFrameSchema("all", listOf("i" to IntColumnType, "l" to LongColumnType, "s" to StringColumnType,
                                               "ia" to IntArrayColumnType(6), "la" to LongArrayColumnType(4, false)))
    // 300 rows are written with dictionary encoding and 4096-byte pages.
    val rows = generate("all.parquet", schema, 300, 5) { generate(it, schema, 300, enableDictionary = true, pageSize = 4096) }
    // Array columns are headed with their name plus .array.
    assertEquals(listOf("i,l,s,ia.array,la.array") + rows, preview("all.parquet", viaHost = true))
  }

  @Test
  fun `a chunk whose first page passes its planned part is fetched again`() {
    // 12 MB of text in one page: the plan keeps the download to 10 MB, so the text part breaks off
    // inside the page and its rest is fetched again.
    val schema = DataFrameSchema("big", listOf("n" to IntColumnType, "s" to StringColumnType))
    val rows = generate("big.parquet", schema, 24000, 3) {
      // 16 shl 20 is 16 MiB, so a page can hold the whole 12 MB of text.
      generate(it, schema, 24000, CompressionCodecName.UNCOMPRESSED, pageSize = 16 shl 20)
    }
    assertEquals(listOf("n,s") + rows, preview("big.parquet"))
  }

  @Test
  fun `a second fix goes on after the bytes of the first`() {
    val schema = DataFrameSchema("one", listOf("l" to LongColumnType))
    generate("one.parquet", schema, 1000, 1) { generate(it, schema, 1000) }
    // The plan is built from the file's footer alone.
    val plan = DownloadPlan(ParquetFilePartsReader.readFooter(File(dir, "one.parquet").path))
    // take(0.25) is expected to give exactly one part for this file.
    val part = plan.take(0.25).single()
    // The same broken chunk, with no end, is reported twice.
    val first = plan.fix(listOf(BrokenChunk(part.offset, null))).single()
    val second = plan.fix(listOf(BrokenChunk(part.offset, null))).single()
    // The first new range has to begin where the part ends, and the second where the first ends.
    assertEquals(part.offset + part.size, first.offset)
    assertEquals(first.offset + first.size, second.offset)
    assertTrue(first.size > 0)
  }

  @Test
  fun `decimals and Int96 timestamps print as their values`() {
    // Declares t as int96, d as int32 DECIMAL(9,2) and e as int64 DECIMAL(18,3).
    val type = MessageTypeParser.parseMessageType("message m { required int96 t; required int32 d (DECIMAL(9,2)); required int64 e (DECIMAL(18,3)); }")
    val days = listOf(5, -5, 0, 12345)
    ExampleParquetWriter.builder(Path(File(dir, "d.parquet").path)).withType(type).build().use { writer ->
      // Julian day 2440588 is 1970-01-01; the time of day is an hour and 123 ns.
      days.forEach { writer.write(SimpleGroupFactory(type).newGroup().append("t", NanoTime(2440588 + it, 3_600_000_000_123L)).append("d", it).append("e", it.toLong())) }
    }
    // Day offset times 86,400,000 ms plus one hour, printed by java.util.Date in the default time
    // zone; day 5 gives 435,600,000 ms.
    val times = days.map { "${Date(it * 86_400_000L + 3_600_000L)} + 123ns" }
    // The unscaled 5 at scale 2 is 0.05, and at scale 3 it is 0.005. 12345 gives 123.45 and
    // 12.345, and 0 keeps its scale as 0.00.
    assertEquals(listOf("t,d,e", "${times[0]},0.05,0.005", "${times[1]},-0.05,-0.005", "${times[2]},0.00,0.000", "${times[3]},123.45,12.345"),
                 preview("d.parquet"))
  }
}
