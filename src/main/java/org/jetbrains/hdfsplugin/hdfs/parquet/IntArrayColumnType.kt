/*
 * Generates random int arrays, typed as an Avro int array; with isVarSize the length is random
 * below size, otherwise it is exactly size.
 */
package org.jetbrains.hdfsplugin.hdfs.parquet

import java.util.Random

import org.apache.avro.Schema

class IntArrayColumnType(val size: Int, private val isVarSize: Boolean = true): ColumnType<Array<Int>> {
    override fun avroType() : Schema = Schema.createArray(Schema.create(Schema.Type.INT))

    override fun generateValue(random: Random): Array<Int> =
        random.ints(if (isVarSize) random.nextInt(size).toLong() else size.toLong()).toArray().toTypedArray()
}
