package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import java.math.BigInteger
import java.util.Date
import java.util.GregorianCalendar

import org.apache.parquet.bytes.BytesUtils
import org.apache.parquet.column.impl.ColumnReaderImpl

internal class Int96Printer : ValuePrettyPrinter {

    private val calendar = GregorianCalendar(0,0,0)

    override fun printCurrentValue(reader: ColumnReaderImpl): String {
        val binary = reader.binary
        val bytes = binary.bytes
        // first 8 bytes hold the little-endian time of day in nanoseconds
        val timeOfDayNanos = BigInteger(bytes.sliceArray(nanosSize).reversedArray())

        // Milliseconds are the nanoseconds over one million; the printed nanoseconds are those within the second: 3,600,000,123,456 gives 3,600,000 ms and 123,456 ns.
        val ml = timeOfDayNanos.divide(limit)
        val nanos = timeOfDayNanos.remainder(BigInteger.valueOf(1000000000L))

        val intBinary = reader.binary
        val daysSinceEpoch = BytesUtils.readIntLittleEndian(intBinary.bytes, 8)

        // The day is a Julian day number, 2440588 being 1970-01-01; set anew on each call.
        calendar.timeInMillis = (daysSinceEpoch - 2440588L) * 86400000L

        return Date(calendar.timeInMillis + ml.toLong()).toString() + " + " + nanos.toString(10) + "ns"
    }

    companion object {
        private val limit = BigInteger.valueOf(1000000L)

        /**
         * Byte indices of the time of day; bytes 8 to 11 hold the day count.
         */
        private val nanosSize = 0..7
    }
}
