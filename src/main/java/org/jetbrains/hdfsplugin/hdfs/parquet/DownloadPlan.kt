/*
 * Plans which byte ranges of each column chunk in a Parquet file's first row group to download.
 * take sets one range per chunk and keeps it as the plan; fix, which needs take first, answers
 * chunks reported broken with a range that starts where the planned one ends, then grows the plan
 * to match.
 */
package org.jetbrains.hdfsplugin.hdfs.parquet

import kotlin.math.min

import org.apache.parquet.hadoop.BrokenChunk
import org.apache.parquet.hadoop.metadata.ColumnChunkMetaData
import org.apache.parquet.hadoop.metadata.ParquetMetadata

class DownloadPlan(private val metadata: ParquetMetadata) {

    data class Part(val index: Int, val chunkMeta: ColumnChunkMetaData, val offset: Long, val size: Long)

    private val threshold = 200000L

    private var plan: List<Part> = listOf()

    fun take(fraction: Double): List<Part> {
        val block = metadata.blocks[0]
        val maxSize = block.columns.asSequence().map { it.totalSize }.max()
        plan = block.columns.asSequence().mapIndexed { index, chunk ->
            val offset = if (chunk.dictionaryPageOffset > 0) chunk.dictionaryPageOffset else chunk.firstDataPageOffset
            // Each chunk gets about fraction times the largest chunk's size, capped at its own
            // size: with maxSize 1000 and fraction 0.1, a 250-byte chunk gets 100 bytes.
            val size = (1.0 * chunk.totalSize * min(1.0 * maxSize!! / chunk.totalSize * fraction, 1.0)).toLong()
            Part(index, chunk, offset, size)
        }.toList()
        return plan
    }

    fun fix(brokenChunks: List<BrokenChunk>): List<Part> {
        val advice = mutableListOf<Part>()
        plan.forEach { part ->
            val broken = brokenChunks.firstOrNull { part.offset == it.offset }
            if (broken != null) {
                // With a page header, the follow-up range is one compressed page; without one,
                // chunks under the threshold get all their remaining bytes and larger ones double.
                val newSize = if (broken.pageHeader != null && broken.pageHeader.compressed_page_size > 0) {
                    val pageSize = broken.pageHeader.compressed_page_size
                    if (pageSize > 0) pageSize.toLong() else broken.pageHeader.compressed_page_size.toLong()
                } else {
                    if (part.chunkMeta.totalSize < threshold) {
                        part.chunkMeta.totalSize - part.size
                    } else {
                        part.size * 2
                    }
                }
                advice.add(Part(part.index, part.chunkMeta, part.offset + part.size, newSize))
            }
        }
        // A later fix goes on from the bytes this one adds.
        plan = plan.map { part -> advice.firstOrNull { it.index == part.index }?.let { part.copy(size = part.size + it.size) } ?: part }
        return advice
    }
}
