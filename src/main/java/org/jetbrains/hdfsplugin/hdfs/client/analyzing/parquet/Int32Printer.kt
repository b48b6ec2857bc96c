/*
 * Prints the current value of a Parquet column reader as a 32-bit int in decimal.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl

internal class Int32Printer  : ValuePrettyPrinter {
    override fun printCurrentValue(reader: ColumnReaderImpl): String
            = reader.integer.toString()
}
