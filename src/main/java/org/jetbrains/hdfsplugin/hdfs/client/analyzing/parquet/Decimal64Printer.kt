/*
 * Feeds the reader's current long into DecimalPrinter's scaled decimal formatting.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl

class Decimal64Printer(scale: Int) : DecimalPrinter<Long>(scale) {
    override fun read(reader: ColumnReaderImpl) = reader.long
}
