/*
 * Reads Parquet row groups whose footer sits in a separate "<path>.footer" file and whose column
 * chunks sit in numbered "<path>.partN" files, with one part file per chunk. The constructor
 * parses the footer and indexes schema columns by path. Each readNextRowGroup call groups the
 * block's chunks by byte adjacency, loads each chunk from the next part file, and decodes its
 * pages into a PartialPageReadStore. Chunks that yield no data page are collected and reported
 * together. For a group with a single chunk, the part file stays open so that a page running past
 * the chunk's end can be completed from it. The part counter and the values-read counter are
 * shared state that each call advances or resets.
 */
package org.apache.parquet.hadoop

import java.io.BufferedInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.io.SequenceInputStream
import java.nio.ByteBuffer
import java.util.Arrays
import org.apache.parquet.Log
import org.apache.parquet.bytes.ByteBufferAllocator
import org.apache.parquet.bytes.ByteBufferInputStream
import org.apache.parquet.bytes.BytesInput
import org.apache.parquet.bytes.BytesUtils
import org.apache.parquet.bytes.HeapByteBufferAllocator
import org.apache.parquet.column.ColumnDescriptor
import org.apache.parquet.column.page.DataPage
import org.apache.parquet.column.page.DataPageV1
import org.apache.parquet.column.page.DataPageV2
import org.apache.parquet.column.page.DictionaryPage
import org.apache.parquet.format.PageHeader
import org.apache.parquet.format.PageType
import org.apache.parquet.format.Util
import org.apache.parquet.format.converter.ParquetMetadataConverter
import org.apache.parquet.format.converter.ParquetMetadataConverter.MetadataFilter
import org.apache.parquet.hadoop.metadata.BlockMetaData
import org.apache.parquet.hadoop.metadata.ColumnChunkMetaData
import org.apache.parquet.hadoop.metadata.ColumnPath
import org.apache.parquet.hadoop.metadata.FileMetaData
import org.apache.parquet.hadoop.metadata.ParquetMetadata
import org.apache.parquet.hadoop.util.counters.BenchmarkCounter
import org.apache.parquet.io.ParquetDecodingException
import org.apache.parquet.io.SeekableInputStream

/**
 * Keeps a cursor over row groups (currentBlock) and over part files (filePartCount), so calls must
 * follow file order.
 */
class ParquetFilePartsReader(path: String) : Closeable {

    private val metadata: ParquetMetadata
    private val fileMetaData: FileMetaData
    /**
     * Maps each schema column path to its descriptor; readNextRowGroup skips chunks whose path is
     * absent.
     */
    private val paths = HashMap<ColumnPath, ColumnDescriptor>()
    private val basePath = path

    /**
     * Row groups from the footer, in file order; currentBlock indexes into this list.
     */
    var rowGroups: List<BlockMetaData>? = null
        private set
    private var currentBlock = 0
    private var currentRowGroup: ColumnChunkPageReadStore? = null
    private val codecFactory: CodecFactory?
    private val converter: ParquetMetadataConverter
    private val allocator: ByteBufferAllocator
    /**
     * Chunk.readAllPages sets this for the chunk just read, and readNextRowGroup then reads it
     * back to keep the smallest count across chunks.
     */
    internal var valuesCountReadSoFar: Long = 0
    /**
     * Number of the next part file. It only grows, across row groups and across failed calls, so
     * part files are consumed strictly in sequence.
     */
    private var filePartCount: Int = 0

    init {
        this.converter = ParquetMetadataConverter()
        // The footer file is parsed as a standalone Parquet tail: footer bytes, then a 4-byte
        // length, then the magic marker.
        this.metadata = readFooter(path + ".footer")
        this.fileMetaData = metadata.fileMetaData
        this.rowGroups = metadata.blocks
        for (col in fileMetaData.schema.columns) {
            val path = col.path
            paths[ColumnPath.get(*path)] = col
        }

        // This class only uses the factory for getDecompressor and release.
        this.codecFactory = CodecFactory(org.apache.hadoop.conf.Configuration(), 0)
        this.allocator = HeapByteBufferAllocator()
    }

    @Throws(IOException::class, HasBrokenChunksException::class)
    fun readNextRowGroup(): PartialPageReadStore? {
        // Returns null once every row group has been returned.
        if (currentBlock == rowGroups!!.size) {
            return null
        }
        val block = rowGroups!![currentBlock]
        if (block.rowCount == 0L) {
            throw RuntimeException("Illegal row group of 0 rows")
        }
        currentRowGroup = PartialPageReadStore(block.rowCount)

        // Lists of column chunks that sit back to back according to the footer offsets. For
        // example, chunks at 4 (size 100) and at 104 form one list, while a chunk at 300 starts a
        // new list.
        val allChunks = ArrayList<ConsecutiveChunkList>()
        var currentChunks: ConsecutiveChunkList? = null
        for (mc in block.columns) {

            val pathKey = mc.path
            BenchmarkCounter.incrementTotalBytes(mc.totalSize)

            // A skipped column leaves currentChunks unchanged, so the next chunk is compared
            // against the previous endPos.
            val columnDescriptor = paths[pathKey] ?: continue
            val startingPos = mc.startingPos

            // first chunk or not consecutive => new list
            if (currentChunks == null || currentChunks.endPos() != startingPos) {
                currentChunks = ConsecutiveChunkList(startingPos)
                allChunks.add(currentChunks)
            }
            currentChunks.addChunk(ChunkDescriptor(columnDescriptor, mc, startingPos, mc.totalSize.toInt()))
        }

        // Starts at Long.MAX_VALUE so the first chunk's count replaces it. After that it holds the
        // minimum number of values read over all chunks; for example, counts of 1000 and 800 give
        // 800.
        var actualRowCount = java.lang.Long.MAX_VALUE

        val brokenChunks = ArrayList<BrokenChunk>()

        for (consecutiveChunks in allChunks) {
            val chunks: List<Chunk>
            // Each chunk descriptor consumes one part file, in the order the lists and chunks were
            // built.
            chunks = consecutiveChunks.readParts(basePath)
            for (chunk in chunks) {
                try {
                    // readAllPages resets valuesCountReadSoFar and then fills it, so the
                    // comparison below sees this chunk's count only.
                    currentRowGroup!!.addColumn(chunk.descriptor.col, chunk.readAllPages())
                    debug("Read $valuesCountReadSoFar of ${chunk.descriptor.metadata.valueCount} records (${"%.2f".format(100.0 * valuesCountReadSoFar / chunk.descriptor.metadata.valueCount)}%)")
                    if (valuesCountReadSoFar < actualRowCount)
                        actualRowCount = valuesCountReadSoFar
                } catch (e: BrokenChunkException) {
                    // A broken chunk does not stop the loop, so every chunk is tried and all
                    // broken ones are reported together.
                    brokenChunks.add(e.chunk)
                } finally {
                    // Closes the chunk even when it failed; for a single-chunk group this also
                    // closes the part file stream.
                    chunk.close()
                }

            }
        }

        // In this case currentBlock is not advanced, so a later call reads the same row group
        // again, while filePartCount has already moved past the parts just used.
        if (brokenChunks.isNotEmpty())
            throw HasBrokenChunksException(brokenChunks)

        // The cursor moves only after every chunk of the block has been read.
        advanceToNextBlock()
        (currentRowGroup as PartialPageReadStore).actualRowCount = actualRowCount
        return currentRowGroup as PartialPageReadStore?
    }

    /**
     * Returns false only when already at the end; readNextRowGroup ignores the result.
     */
    private fun advanceToNextBlock(): Boolean {
        if (currentBlock == rowGroups!!.size) {
            return false
        }

        // move on to the next block
        ++currentBlock
        return true
    }

    /**
     * Row group store that also carries actualRowCount, the smallest value count read from any of
     * its chunks. This count can be lower than the footer's rowCount when pages are missing.
     */
    class PartialPageReadStore(rowCount: Long) : ColumnChunkPageReadStoreA(rowCount) {
        var actualRowCount: Long = 0
    }

    /**
     * Only the codec factory is released here; readNextRowGroup closes the chunk streams.
     */
    override fun close() {
        if (codecFactory != null) {
            codecFactory.release()
        }
    }


    /**
     * Reads pages in sequence from a chunk's bytes, starting at offset in the buffer and limited
     * to descriptor.size bytes. WorkaroundChunk overrides readPageHeader and readAsBytesInput.
     */
    private open inner class Chunk internal constructor(val descriptor: ChunkDescriptor, data: ByteBuffer, offset: Int) 
    	: ByteBufferInputStream(data, offset, descriptor.size.toInt()) {

        @Throws(IOException::class)
        protected open fun readPageHeader(): PageHeader {
            // Decodes the Thrift header from this stream, which moves the position past the
            // header.
            return Util.readPageHeader(this)
        }

        @Throws(IOException::class, BrokenChunkException::class)
        fun readAllPages(): ColumnChunkPageReadStore.ColumnChunkPageReader {
            val pagesInChunk = ArrayList<DataPage>()
            var dictionaryPage: DictionaryPage? = null
            val type = fileMetaData.schema.getType(*descriptor.col.path).asPrimitiveType()
            // This field is shared with readNextRowGroup and reset here so the count covers this
            // chunk alone.
            valuesCountReadSoFar = 0

            var pageIx = 0L
            var dataPageIx = 0L
            var pageHeader: PageHeader? = null

            try {

                // Dictionary pages and unknown pages add no values, so only data pages or an
                // exception can end this loop.
                while (valuesCountReadSoFar < descriptor.metadata.valueCount) {
                    pageHeader = readPageHeader()
                    debug("Reading $pageIx page (${pageHeader.type})")
                    val uncompressedPageSize = pageHeader.uncompressed_page_size
                    val compressedPageSize = pageHeader.compressed_page_size

                    when (pageHeader.type) {
                        PageType.DICTIONARY_PAGE -> {
                            if (dictionaryPage != null) {
                                throw ParquetDecodingException("more than one dictionary page in column " + descriptor.col)
                            }
                            val dicHeader = pageHeader.dictionary_page_header
                            // The page body follows its header directly and spans
                            // compressedPageSize bytes.
                            dictionaryPage = DictionaryPage(
                                    readAsBytesInput(compressedPageSize),
                                    uncompressedPageSize,
                                    dicHeader.num_values,
                                    converter.getEncoding(dicHeader.encoding)
                            )
                        }
                        PageType.DATA_PAGE -> {
                            val dataHeaderV1 = pageHeader.data_page_header
                            pagesInChunk.add(
                                    DataPageV1(
                                            readAsBytesInput(compressedPageSize),
                                            dataHeaderV1.num_values,
                                            uncompressedPageSize,
                                            converter.fromParquetStatistics(
                                                    fileMetaData.createdBy,
                                                    dataHeaderV1.statistics, type),
                                            converter.getEncoding(dataHeaderV1.repetition_level_encoding),
                                            converter.getEncoding(dataHeaderV1.definition_level_encoding),
                                            converter.getEncoding(dataHeaderV1.encoding)
                                    )
                            )
                            valuesCountReadSoFar += dataHeaderV1.num_values
                            ++dataPageIx
                        }
                        PageType.DATA_PAGE_V2 -> {
                            val dataHeaderV2 = pageHeader.data_page_header_v2
                            // A V2 body is laid out as repetition levels, then definition levels,
                            // then data, and compressedPageSize covers all three. For example, a
                            // 100-byte page with 10 and 20 bytes of levels leaves 70 bytes of
                            // data, and the three parts are read in that order.
                            val dataSize = (compressedPageSize
                                    - dataHeaderV2.repetition_levels_byte_length
                                    - dataHeaderV2.definition_levels_byte_length)
                            pagesInChunk.add(
                                    DataPageV2(
                                            dataHeaderV2.num_rows,
                                            dataHeaderV2.num_nulls,
                                            dataHeaderV2.num_values,
                                            readAsBytesInput(dataHeaderV2.repetition_levels_byte_length),
                                            readAsBytesInput(dataHeaderV2.definition_levels_byte_length),
                                            converter.getEncoding(dataHeaderV2.encoding),
                                            readAsBytesInput(dataSize),
                                            uncompressedPageSize,
                                            converter.fromParquetStatistics(
                                                    fileMetaData.createdBy,
                                                    dataHeaderV2.statistics, type),
                                            dataHeaderV2.isIs_compressed
                                    )
                            )
                            valuesCountReadSoFar += dataHeaderV2.num_values
                            ++dataPageIx
                        }
                        else -> {
                            debug("skipping page of type " + pageHeader.type + " of size " + compressedPageSize)
                            // Skipping the body leaves the stream at the next page header.
                            skip(compressedPageSize.toLong())
                        }
                    }
                    ++pageIx
                }
            } catch (e: Exception) {
                // A truncated chunk is expected to end in a failed read; the pages read before the
                // failure are kept.
                debug("Error reading $pageIx page. Don't panic this is normal situation")
            }

            if (dataPageIx == 0L) {
                // pageHeader is the last header decoded, or null if none was decoded; fileOffset
                // locates the chunk in the footer's layout.
                throw BrokenChunkException(BrokenChunk(descriptor.fileOffset, pageHeader))
            }

            // Pages are kept compressed, and the decompressor for the column's codec is passed to
            // the page reader.
            val decompressor = codecFactory!!.getDecompressor(descriptor.metadata.codec)
            return ColumnChunkPageReadStore.ColumnChunkPageReader(decompressor, pagesInChunk, dictionaryPage)
        }

        /**
         * Position in the underlying buffer; it is absolute, not relative to the chunk start.
         */
        fun pos(): Int {
            return byteBuf.position()
        }

        @Throws(IOException::class)
        open fun readAsBytesInput(size: Int): BytesInput {
            val pos = byteBuf.position()
            val r = BytesInput.from(byteBuf, pos, size)
            debug("offset=${pos} size=${size} limit=${byteBuf.limit()}")

            // The position is moved explicitly so that the next header is read after this page's
            // bytes.
            byteBuf.position(pos + size)
            return r
        }
    }

    /**
     * Chunk that continues reading from the rest of its file part
     * when a page header or page body goes past the end of the chunk
     */
    private inner class WorkaroundChunk(descriptor: ChunkDescriptor, byteBuf: ByteBuffer, offset: Int, private val f: InputStream) : Chunk(descriptor, byteBuf, offset) {

        @Throws(IOException::class)
        override fun readPageHeader(): PageHeader {
            // Saved so that a failed partial header read can be undone.
            val initialPos = pos()
            val pageHeader: PageHeader = try {
                Util.readPageHeader(this)
            } catch (e: IOException) {
                // rewind to the start of the header and read it again,
                // continuing into the remaining bytes of the file part
                byteBuf.position(initialPos)
                LOG.info("completing the column chunk to read the page header")

                Util.readPageHeader(SequenceInputStream(this, f)) // trying again from the buffer + remaining bytes
            }

            return pageHeader
        }

        @Throws(IOException::class)
        override fun readAsBytesInput(size: Int): BytesInput {
            // initPos + count marks the end of this chunk within the buffer.
            if (pos() + size > initPos + count) {
                // the page goes past the end of the chunk: take the rest from the file part
                val l1 = initPos + count - pos()
                val l2 = size - l1

                LOG.info("completed the column chunk with $l2 bytes")
                // copy takes the l2 bytes from f now, before any later read advances f.
                return BytesInput.concat(
                        super.readAsBytesInput(l1.toInt()),
                        BytesInput.copy(BytesInput.from(f, l2))
                )
            }

            return super.readAsBytesInput(size)
        }

        @Throws(IOException::class)
        override fun close() {
            // Closes only the part file stream.
            f.close()
        }
    }

    /**
     * Describes one column chunk: its column, its footer metadata, its starting offset in the
     * footer's layout, and its byte size.
     */
    private class ChunkDescriptor(
            val col: ColumnDescriptor,
            val metadata: ColumnChunkMetaData,
            val fileOffset: Long,
            val size: Int
    )

    /**
     * chunks that follow each other in the file
     */
    private inner class ConsecutiveChunkList(private val offset: Long) {
        /**
         * Sum of the sizes of the chunks added, so endPos is where an adjacent chunk would start.
         */
        private var length: Int = 0
        internal val chunks = ArrayList<ChunkDescriptor>()

        fun addChunk(descriptor: ChunkDescriptor) {
            chunks.add(descriptor)
            length += descriptor.size
        }

        @Throws(IOException::class)
        fun readParts(basePath: String): List<Chunk> {
            val result = ArrayList<Chunk>(chunks.size)
            debug("Looking for ${chunks.size} chunks in consecutive list")

            // Opens one part file per descriptor, not one per list.
            for (i in chunks.indices) {
                val filePath = "$basePath.part${filePartCount++}"
                val path = File(filePath)
                val filePart = BufferedInputStream(FileInputStream(path))
                // The buffer holds the part minus its first 4 bytes, so its length is the file
                // length minus 4.
                val size = path.length().toInt() - 4
                debug("Reading $filePath ($size bytes)")

                // The heap allocator gives a buffer with a backing array, which readFully writes
                // into.
                val chunksByteBuffer = allocator.allocate(size)
                try {
                    filePart.skip(4)  // skip the leading 4 bytes of the part
                    readFully(filePart, chunksByteBuffer)
                } catch (e: Throwable) {
                    filePart.close()
                    throw e
                }

                var currentChunkOffset = 0

                val descriptor = chunks[i]
                // The size is capped at the bytes actually present in the part, so a short part
                // yields a shorter chunk.
                var cd = ChunkDescriptor(descriptor.col, descriptor.metadata, descriptor.fileOffset, Math.min(size, descriptor.size))

                // In lists with more than one chunk the part is closed at once. A lone chunk keeps
                // the stream for WorkaroundChunk, whose close releases it.
                if (chunks.size != 1) {
                    filePart.close()
                    result.add(Chunk(cd, chunksByteBuffer, currentChunkOffset))
                } else {
                    result.add(WorkaroundChunk(cd, chunksByteBuffer, currentChunkOffset, filePart))
                }

                currentChunkOffset += descriptor.size
            }
            return result
        }

        @Throws(IOException::class)
        private fun readFully(stream: BufferedInputStream, buf: ByteBuffer) {
            // Writes into the backing array directly, so the buffer position stays at 0, where the
            // chunk starts reading.
            stream.read(buf.array())
        }

        /**
         * Example: a list starting at 4 with chunks of 100 and 50 bytes ends at 154.
         */
        fun endPos(): Long {
            return offset + length
        }
    }

    private class SeekableFile(file: File) : SeekableInputStream() {
        /**
         * Opened read-only; readFooter(path) closes it through use.
         */
        private val raf: RandomAccessFile = RandomAccessFile(file, "r")


        override fun readFully(bytes: ByteArray?) {
            raf.readFully(bytes)
        }


        override fun readFully(bytes: ByteArray?, start: Int, len: Int) {
            raf.readFully(bytes, start, len)
        }


        override fun getPos(): Long {
            return raf.filePointer
        }


        override fun readFully(buf: ByteBuffer?) {
            // Fills the backing array from index 0, whatever the buffer's position.
            raf.readFully(buf?.array())
        }


        override fun seek(newPos: Long) {
            raf.seek(newPos)
        }


        override fun read(buf: ByteBuffer?): Int {
            return raf.read(buf?.array())
        }

        override fun read(): Int {
            return raf.read()
        }

        override fun close() {
            raf.close()
        }
    }

    companion object {
        private val LOG = Log(ParquetFilePartsReader::class.java)

        @Throws(IOException::class)
        private fun readFooter(converter: ParquetMetadataConverter, fileLen: Long, filePath: String, f: SeekableInputStream?, filter: MetadataFilter): ParquetMetadata {
            debug("File length $fileLen")

            val FOOTER_LENGTH_SIZE = 4
            // The smallest accepted length is two magic markers plus the 4-byte length field.
            if (fileLen < ParquetFileWriter.MAGIC.size + FOOTER_LENGTH_SIZE + ParquetFileWriter.MAGIC.size) { // MAGIC + data + footer + footerIndex + MAGIC
                throw RuntimeException("$filePath is not a Parquet file (too small)")
            }
            // Example: a 1000-byte file with a 4-byte magic gives 992; a footer length of 500 then
            // gives a footerIndex of 492.
            val footerLengthIndex = fileLen - FOOTER_LENGTH_SIZE - ParquetFileWriter.MAGIC.size
            debug("reading footer index at $footerLengthIndex")

            f!!.seek(footerLengthIndex)
            // The length is little-endian, and reading it leaves f at the trailing magic.
            val footerLength = BytesUtils.readIntLittleEndian(f)
            val magic = ByteArray(ParquetFileWriter.MAGIC.size)
            f.readFully(magic)
            if (!Arrays.equals(ParquetFileWriter.MAGIC, magic)) {
                throw RuntimeException(filePath + " is not a Parquet file. expected magic number at tail " + Arrays.toString(ParquetFileWriter.MAGIC) + " but found " + Arrays.toString(magic))
            }
            val footerIndex = footerLengthIndex - footerLength
            debug("read footer length: " + footerLength + ", footer index: " + footerIndex)
            // The footer must start after the leading magic and end before the length field.
            if (footerIndex < ParquetFileWriter.MAGIC.size || footerIndex >= footerLengthIndex) {
                throw RuntimeException("corrupted file: the footer index is not within the file")
            }
            f.seek(footerIndex)
            return converter.readParquetMetadata(f, filter)
        }

        fun readFooter(path: String): ParquetMetadata {
            val file = File(path)
            val converter = ParquetMetadataConverter()
            // use closes the file even if parsing throws, and NO_FILTER keeps all row groups.
            return SeekableFile(file).use { readFooter(converter, file.length(), path, it, ParquetMetadataConverter.NO_FILTER) }
        }

        /**
         * Writes to standard output every time it is called, unlike LOG.
         */
        private fun debug(message: String): Unit {
            println(message)
        }
    }

}
