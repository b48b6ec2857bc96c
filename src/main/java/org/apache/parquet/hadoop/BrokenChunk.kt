package org.apache.parquet.hadoop

import org.apache.parquet.format.PageHeader

/**
 * A column chunk whose downloaded part held no whole data page: the chunk's start in the file and
 * the last page header read from it, if any.
 */
data class BrokenChunk(val offset: Long, val pageHeader: PageHeader?)

class BrokenChunkException(val chunk: BrokenChunk) : Exception("Broken column chunk at ${chunk.offset}")

class HasBrokenChunksException(val chunks: List<BrokenChunk>) : Exception("${chunks.size} broken column chunks")
