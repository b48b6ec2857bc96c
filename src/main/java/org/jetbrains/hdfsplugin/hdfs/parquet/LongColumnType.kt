/*
 * Column type of single random longs over the whole long range, stored as an Avro long.
 */
package org.jetbrains.hdfsplugin.hdfs.parquet

import java.util.Random

import org.apache.avro.Schema

object LongColumnType: ColumnType<Long> {
    override fun avroType(): Schema = Schema.create(Schema.Type.LONG)
    override fun generateValue(random: Random): Long = random.nextLong()
}
