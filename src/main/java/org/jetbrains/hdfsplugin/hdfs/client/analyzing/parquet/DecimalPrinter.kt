package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl

abstract class DecimalPrinter<T : Number>(private val scale: Int) : ValuePrettyPrinter {
    override fun printCurrentValue(reader: ColumnReaderImpl) = read(reader).toString().run {
        // Puts the point scale digits from the end: 12345 with scale 2 gives 123.45.
        if (this == "0") this else substring(0, length - scale) +
                "." + substring(length - scale)
    }

    protected abstract fun read(reader: ColumnReaderImpl): T
}
