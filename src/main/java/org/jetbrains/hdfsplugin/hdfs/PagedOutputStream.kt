/*
 * Splits every write into writePage calls of at most pageSize bytes, so subclasses handle only
 * bounded pages. The single-byte and whole-array writes route into the ranged write, which checks
 * bounds first.
 */
package org.jetbrains.hdfsplugin.hdfs

import java.io.OutputStream
import kotlin.math.min

abstract class PagedOutputStream(val pageSize: Int) : OutputStream() {

    override fun write(b: Int) {
        write(byteArrayOf(b.toByte()))
    }

    override fun write(b: ByteArray) {
        write(b, 0, b.size)
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        if (off < 0) throw IndexOutOfBoundsException("Negative offset $off")
        if (len < 0) throw IndexOutOfBoundsException("Negative length $len")
        if (len > b.size - off) throw IndexOutOfBoundsException("Read length $len is bigger then buffer space ${b.size - off} (buffer size ${b.size} with offset $off)")
        var current = 0
        while (current < len) {
            // For len 10 and pageSize 4 the pages are 4, 4 and 2 bytes. The offset always advances
            // by the full page, since writePage reports no count.
            val bytesToWrite = min(pageSize, len - current)
            writePage(b, off + current, bytesToWrite)
            current += bytesToWrite
        }
    }

    protected abstract fun writePage(b: ByteArray, off: Int, len: Int)
}
