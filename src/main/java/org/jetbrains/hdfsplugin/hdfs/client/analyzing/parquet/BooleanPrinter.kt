/*
 * Renders the reader's current boolean value as the text true or false.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl

class BooleanPrinter : ValuePrettyPrinter {
    override fun printCurrentValue(reader: ColumnReaderImpl) = reader.boolean.toString()
}
