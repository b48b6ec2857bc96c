package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import java.math.BigDecimal
import org.apache.parquet.column.impl.ColumnReaderImpl

abstract class DecimalPrinter<T : Number>(private val scale: Int) : ValuePrettyPrinter {
    // Puts the point scale digits from the end: 12345 with scale 2 gives 123.45, 5 gives 0.05.
    override fun printCurrentValue(reader: ColumnReaderImpl): String = BigDecimal.valueOf(read(reader).toLong(), scale).toPlainString()

    protected abstract fun read(reader: ColumnReaderImpl): T
}
