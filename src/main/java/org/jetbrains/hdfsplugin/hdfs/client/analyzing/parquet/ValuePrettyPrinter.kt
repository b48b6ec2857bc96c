package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl

/**
 * Turns the value a column reader stands on into text.
 */
interface ValuePrettyPrinter {
  fun printCurrentValue(reader: ColumnReaderImpl): String
}
