/*
 * Renders the reader's current double with Kotlin's toString, such as 1.5 or NaN.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl

class DoublePrinter : ValuePrettyPrinter {
    override fun printCurrentValue(reader: ColumnReaderImpl) = reader.double.toString()
}
