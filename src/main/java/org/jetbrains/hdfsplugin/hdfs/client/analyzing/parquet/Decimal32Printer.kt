/*
 * Feeds the reader's current int into DecimalPrinter's scaled decimal formatting.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl

class Decimal32Printer(scale: Int) : DecimalPrinter<Int>(scale) {
    override fun read(reader: ColumnReaderImpl) = reader.integer
}
