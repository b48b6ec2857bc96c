/*
 * Yields valuesTotal strings from a Parquet column reader, each rendered by the given printer with
 * commas turned into colons.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.impl.ColumnReaderImpl

class SimpleColumnIterator(private val columnReader: ColumnReaderImpl, private val tpePrinter: ValuePrettyPrinter, private val valuesTotal: Long) : Iterator<String> {
    private var valuesRead: Int = 0

    override fun hasNext(): Boolean {
        return valuesRead < valuesTotal
    }

    override fun next(): String {
        val valuesRead = ++valuesRead

        // The value is loaded, then printed, then consumed so that the reader moves to the next
        // value.
        columnReader.readValue()
        val res = tpePrinter.printCurrentValue(columnReader)
        columnReader.consume()

        return res.replace(',', ':')
    }

}
