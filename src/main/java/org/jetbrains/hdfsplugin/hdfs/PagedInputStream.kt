/*
 * Adapts a reader that fills bytes a page at a time into a standard InputStream. Every read
 * overload funnels into the ranged read, which checks bounds and then calls readPage with chunks
 * of at most pageSize bytes. Subclasses supply only readPage, which returns the count filled or -1
 * at end.
 */
package org.jetbrains.hdfsplugin.hdfs

import java.io.InputStream
import kotlin.math.min

abstract class PagedInputStream(val pageSize: Int) : InputStream() {

    override fun read(): Int {
        val buffer = ByteArray(1)
        // Masking with 0xFF turns a byte such as -1 into 255, so data is never mistaken for end of
        // stream.
        return if (read(buffer) == 1) buffer[0].toInt() and 0xFF else -1
    }

    override fun read(b: ByteArray): Int = read(b, 0, b.size)

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (off < 0) throw IndexOutOfBoundsException("Negative offset $off")
        if (len < 0) throw IndexOutOfBoundsException("Negative length $len")
        if (len > b.size - off) throw IndexOutOfBoundsException("Read length $len is bigger then buffer space ${b.size - off} (buffer size ${b.size} with offset $off)")
        var current = 0
        while (current < len) {
            // With pageSize 4 and len 10, the requests are 4, 4 and 2 bytes, and a short page only
            // shifts the next request.
            val bytesRead = readPage(b, off + current, min(pageSize, len - current))
            // -1 from readPage means end of stream
            if (bytesRead == -1) return if (current == 0) -1 else current
            current += bytesRead
        }
        return current
    }

    protected abstract fun readPage(b: ByteArray, off: Int, len: Int): Int
}
