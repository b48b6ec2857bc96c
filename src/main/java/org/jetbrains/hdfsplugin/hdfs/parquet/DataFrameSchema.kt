package org.jetbrains.hdfsplugin.hdfs.parquet

import java.util.Random

import org.apache.avro.Schema
import org.apache.avro.SchemaBuilder

class DataFrameSchema(val schemaName: String,
                      cols: List<Pair<String, ColumnType<*>>>) {
    /**
     * Names of the columns
     */
    val names: List<String> = cols.map { it.first }

    /**
     * Types of the columns
     */
    val types: List<ColumnType<*>> = cols.map { it.second }

    /**
     * Generate a single row with values according to the types of the columns
     * @param[random] random generator
     */
    fun generateRow(random: Random): List<*> =
        types.map { it.generateValue(random) }

    /**
     * Avro schema for the data frame
     */
    fun avroSchema(): Schema = with(SchemaBuilder.record(schemaName).fields()) {
        // Names and types pair by position and come from the same cols, so lengths match. Every
        // field is added with noDefault, so records need a value for each column.
        names.zip(types).forEach { (name,type) -> name(name).type(type.avroType()).noDefault() }
        endRecord()
    }
}
