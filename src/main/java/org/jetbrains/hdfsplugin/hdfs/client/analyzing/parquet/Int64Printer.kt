/*
 * Prints the current value of a Parquet column reader as a 64-bit long in decimal.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl

class Int64Printer : ValuePrettyPrinter {
    override fun printCurrentValue(reader: ColumnReaderImpl): String {
        return reader.long.toString()
    }
}
