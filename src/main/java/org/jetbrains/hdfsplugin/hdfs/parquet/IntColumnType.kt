/*
 * Column type of single random ints over the whole int range, stored as an Avro int.
 */
package org.jetbrains.hdfsplugin.hdfs.parquet

import java.util.Random

import org.apache.avro.Schema

object IntColumnType: ColumnType<Int> {
    override fun avroType(): Schema = Schema.create(Schema.Type.INT)
    override fun generateValue(random: Random): Int = random.nextInt()
}
