/*
 * Produces random alphanumeric strings for the STRING column type, drawing each character from 62
 * letters and digits.
 */
package org.jetbrains.hdfsplugin.hdfs.parquet

import java.util.Random

import org.apache.avro.Schema

object StringColumnType : ColumnType<String> {
    private val generateFrom = ('a'..'z') + ('A'..'Z') + ('0'..'9')
    private const val maxLength = 1024

    override fun avroType() = Schema.create(Schema.Type.STRING)

    /**
     * The length comes from nextInt(1024), so it ranges from 0 to 1023. A draw of 0 leaves an
     * empty range and gives "".
     */
    override fun generateValue(random: Random): String =
            (1..random.nextInt(maxLength))
                    .map { generateFrom[random.nextInt(generateFrom.size)] }
                    .joinToString("")
}
