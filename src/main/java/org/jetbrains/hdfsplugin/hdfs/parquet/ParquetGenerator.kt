/*
 * Writes Parquet files filled with random rows. randomSchema draws a column type per column from a
 * supplied list, and generate converts the DataFrameSchema to Avro, opens an AvroParquetWriter on
 * the path, and writes one freshly generated row per record.
 */
package org.jetbrains.hdfsplugin.hdfs.parquet

import java.util.Random

import org.apache.avro.generic.GenericData
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.Path
import org.apache.parquet.avro.AvroParquetWriter
import org.apache.parquet.hadoop.metadata.CompressionCodecName

class ParquetGenerator(val random: Random) {
    companion object {
        val PRIMITIVE_TYPES = listOf(
            IntColumnType,
            LongColumnType,
            StringColumnType
        )
    }

    /**
     * Columns are named c1..cN, and each takes from[nextInt(from.size)]. An empty from makes
     * nextInt throw, and numColumns 0 yields no columns.
     */
    fun randomSchema(schemaName: String,
                     from: List<ColumnType<*>>,
                     numColumns: Int) = DataFrameSchema(schemaName, (1..numColumns).map { index ->
        "c$index" to from[random.nextInt(from.size)]
    })

    /**
     * The defaults give 128 MiB row groups and 1 MiB pages. When numRecords is below 1, no rows
     * are written, but the writer is still built and closed.
     */
    fun generate(filePath: String,
                 schema: DataFrameSchema,
                 numRecords: Long,
                 codec: CompressionCodecName = CompressionCodecName.SNAPPY,
                 enableDictionary: Boolean = false,
                 blockSize: Int = 134217728,
                 pageSize: Int = 1048576) {

        val avroSchema = schema.avroSchema()
        val path = Path(filePath)
        val writer = AvroParquetWriter.builder<GenericData.Record>(path)
                .withRowGroupSize(blockSize)
                .withPageSize(pageSize)
                .withSchema(avroSchema)
                .withConf(Configuration())
                .withCompressionCodec(codec)
                .withValidation(false)
                .withDictionaryEncoding(enableDictionary)
                .build()

        try {
        for (i in 1L..numRecords) {
            val record = GenericData.Record(avroSchema)
            // Values are matched to column names by position, and zip stops at the shorter list.
            schema.generateRow(random).zip(schema.names).forEach { (value, name) ->
                record.put(name, value)
            }
            writer.write(record)
        }
        } finally {
            writer.close()
        }
    }
}
