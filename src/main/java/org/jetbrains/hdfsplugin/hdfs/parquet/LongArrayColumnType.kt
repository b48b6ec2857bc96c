/*
 * Generates random long arrays, typed as an Avro long array; with isVarSize the length is random
 * below size, otherwise it is exactly size.
 */
package org.jetbrains.hdfsplugin.hdfs.parquet

import java.util.Random

import org.apache.avro.Schema

class LongArrayColumnType(val size: Int, private val isVarSize: Boolean = true): ColumnType<Array<Long>> {
    override fun generateValue(random: Random): Array<Long> =
        random.longs(if (isVarSize) random.nextInt(size).toLong() else size.toLong()).toArray().toTypedArray()

    override fun avroType(): Schema = Schema.createArray(Schema.create(Schema.Type.LONG))
}
