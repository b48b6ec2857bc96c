/*
 * Prints the current value of a Parquet column reader as a float, using Kotlin's default text
 * form.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl

internal class FloatPrinter: ValuePrettyPrinter {
    override fun printCurrentValue(reader: ColumnReaderImpl): String
            = reader.float.toString()
}
