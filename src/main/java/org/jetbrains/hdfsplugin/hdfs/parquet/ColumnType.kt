package org.jetbrains.hdfsplugin.hdfs.parquet

import java.util.Random

import org.apache.avro.Schema

/**
 * Declared covariant so every column type fits one ColumnType<*> list.
 */
interface ColumnType<out T> {
    /**
     * Generates value appropriate for the column type
     * @param[random] random generator
     * @return value of the column type
     */
    fun generateValue(random: Random): T

    /**
     * Avro type description
     */
    fun avroType() : Schema
}
