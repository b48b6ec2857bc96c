package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import com.intellij.openapi.util.io.FileUtilRt
import com.jetbrains.bigdatatools.data.StructuredFilesUtil
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.read
import com.jetbrains.bigdatatools.rfs.localcache.CachedContent
import com.jetbrains.bigdatatools.rfs.localcache.PlainContentDownloader
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteOrder
import kotlin.math.min
import org.apache.parquet.VersionParser
import org.apache.parquet.column.ColumnDescriptor
import org.apache.parquet.column.impl.ColumnReaderImpl
import org.apache.parquet.column.page.PageReadStore
import org.apache.parquet.hadoop.HasBrokenChunksException
import org.apache.parquet.hadoop.ParquetFilePartsReader
import org.apache.parquet.hadoop.ParquetFileWriter
import org.apache.parquet.hadoop.metadata.ParquetMetadata
import org.apache.parquet.io.api.PrimitiveConverter
import org.apache.parquet.schema.OriginalType
import org.apache.parquet.schema.PrimitiveType
import org.apache.parquet.schema.PrimitiveType.PrimitiveTypeName
import org.jetbrains.hdfsplugin.hdfs.parquet.DownloadPlan

/**
 * Shows a Parquet file as CSV text: downloads its footer and the parts of the first row group that
 * the DownloadPlan sizes (at most SINGLE_FILE_LIMIT bytes in all), fetches broken chunks again, and
 * prints the rows read from every column. The whole preview is page 0.
 */
class ParquetContentDownloader : PlainContentDownloader() {
  override fun accept(fileInfo: FileInfo): Boolean = FileUtilRt.getExtension(fileInfo.name).equals("parquet", true)

  override fun download(fileInfo: FileInfo, parentDir: File, pageNum: Long, withMeta: Boolean): CachedContent? {
    if (pageNum > 0 || fileInfo.length < 12) return null
    val csvFile = File(parentDir, StructuredFilesUtil.createTempFileName(fileInfo, pageNum))
    val base = csvFile.path.removeSuffix(".${contentExtension()}")

    // The file ends with the footer, its 4-byte length and the magic; the 4 bytes before the footer
    // stand where readFooter expects the leading magic.
    val footerLength = fileInfo.read(fileInfo.length - 8, 4)?.order(ByteOrder.LITTLE_ENDIAN)?.getInt(0) ?: return null
    val footerStart = fileInfo.length - footerLength - 12
    if (footerStart < 0 || !fetch(fileInfo, DownloadDescriptor(0, footerStart, footerLength + 12), File("$base.footer"), false)) return null
    val metadata = ParquetFilePartsReader.readFooter("$base.footer")

    val csv = if (metadata.blocks.isEmpty()) header(metadata) else readFirstRowGroup(fileInfo, base, metadata) ?: return null
    csvFile.writeText(csv)
    return CachedContent(if (withMeta) extractMeta(fileInfo, csvFile) else null, csvFile, fileInfo.modificationTime)
  }

  private fun readFirstRowGroup(fileInfo: FileInfo, base: String, metadata: ParquetMetadata): String? {
    val columns = metadata.blocks[0].columns
    val plan = DownloadPlan(metadata)
    val fraction = min(1.0, SINGLE_FILE_LIMIT.toDouble() / columns.size / columns.maxOf { it.totalSize })
    var downloads = plan.take(fraction).map { DownloadDescriptor(it.index, it.offset, it.size.toInt()) }
    repeat(MAX_TRIES) {
      for (d in downloads) {
        val size = min(d.size.toLong(), fileInfo.length - d.offset).toInt()
        if (size > 0 && !fetch(fileInfo, d.copy(size = size), File("$base.part${d.index}"), true)) return null
      }
      // A new reader each time, as a reader's part counter goes on past the parts it has read.
      ParquetFilePartsReader(base).use { reader ->
        try {
          return toCsv(metadata, reader.readNextRowGroup() ?: return header(metadata))
        }
        catch (e: HasBrokenChunksException) {
          downloads = plan.fix(e.chunks).map { DownloadDescriptor(it.index, it.offset, it.size.toInt(), true) }
        }
      }
    }
    return null
  }

  /**
   * A new part starts with 4 bytes that the reader skips; an appended download extends the part.
   */
  private fun fetch(fileInfo: FileInfo, d: DownloadDescriptor, file: File, isPart: Boolean): Boolean {
    val data = fileInfo.read(d.offset, d.size) ?: return false
    FileOutputStream(file, d.append).use {
      if (isPart && !d.append) it.write(ParquetFileWriter.MAGIC)
      it.channel.write(data)
    }
    return true
  }

  private fun header(metadata: ParquetMetadata) =
    metadata.fileMetaData.schema.columns.joinToString(",") { it.path.joinToString(".") } + "\n"

  /**
   * One line per row that every column has whole; columns with nulls or repetitions go through
   * their levels.
   */
  private fun toCsv(metadata: ParquetMetadata, rowGroup: PageReadStore): String {
    val schema = metadata.fileMetaData.schema
    val version = try { VersionParser.parse(metadata.fileMetaData.createdBy) } catch (e: Exception) { null }
    val cells = schema.columns.map { col ->
      val reader = ColumnReaderImpl(col, rowGroup.getPageReader(col), object : PrimitiveConverter() {}, version)
      val printer = printerFor(schema.getType(*col.path).asPrimitiveType())
      val values = if (col.maxDefinitionLevel == 0) SimpleColumnIterator(reader, printer, reader.totalValueCount)
                   else leveledValues(col, reader, printer)
      values.asSequence().toList()
    }
    val rowCount = cells.minOf { it.size }
    val rows = CompoundIterator(cells.map { LimitedIterator(it.iterator(), rowCount) }, "") { it.joinToString(",") }
    return header(metadata) + rows.asSequence().joinToString("") { it + "\n" }
  }

  /**
   * A row's values run until the next repetition level 0; a value below the full definition level
   * is a null (or an empty list) and has no value to read.
   */
  private fun leveledValues(col: ColumnDescriptor, reader: ColumnReaderImpl, printer: ValuePrettyPrinter) = iterator {
    var left = reader.totalValueCount
    while (left > 0) {
      val values = mutableListOf<String>()
      do {
        if (reader.currentDefinitionLevel == col.maxDefinitionLevel) {
          reader.readValue()
          values.add(printer.printCurrentValue(reader))
        }
        reader.consume()
        left--
      } while (left > 0 && reader.currentRepetitionLevel > 0)
      yield((if (col.maxRepetitionLevel > 0) values.toString() else values.firstOrNull() ?: "").replace(',', ':'))
    }
  }

  private fun printerFor(type: PrimitiveType): ValuePrettyPrinter {
    val scale = if (type.originalType == OriginalType.DECIMAL) type.decimalMetadata.scale else -1
    return when (type.primitiveTypeName) {
      PrimitiveTypeName.INT32 -> if (scale >= 0) Decimal32Printer(scale) else Int32Printer()
      PrimitiveTypeName.INT64 -> if (scale >= 0) Decimal64Printer(scale) else Int64Printer()
      PrimitiveTypeName.INT96 -> Int96Printer()
      PrimitiveTypeName.FLOAT -> FloatPrinter()
      PrimitiveTypeName.DOUBLE -> DoublePrinter()
      PrimitiveTypeName.BOOLEAN -> BooleanPrinter()
      else -> when {
        scale >= 0 -> DecimalBinaryPrinter(scale)
        type.originalType in TEXT_TYPES -> Utf8Printer
        else -> DefaultPrinter(type.primitiveTypeName)
      }
    }
  }

  private object Utf8Printer : ValuePrettyPrinter {
    override fun printCurrentValue(reader: ColumnReaderImpl): String = reader.binary.toStringUsingUTF8()
  }

  companion object {
    private const val MAX_TRIES = 10
    private val TEXT_TYPES = setOf(OriginalType.UTF8, OriginalType.ENUM, OriginalType.JSON)
  }
}
