/*
 * Renders a binary column value as a decimal. The bytes are read as a big-endian two's-complement
 * integer and then scaled, so 0x04 0xD2 with scale 2 gives 12.34.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import java.math.BigDecimal
import java.math.BigInteger

import org.apache.parquet.column.impl.ColumnReaderImpl

class DecimalBinaryPrinter(private val scale: Int) : ValuePrettyPrinter {

    override fun printCurrentValue(reader: ColumnReaderImpl): String {
        val binary = reader.binary
        return BigDecimal(BigInteger(binary.bytes), scale)
                .toPlainString()
    }
}
