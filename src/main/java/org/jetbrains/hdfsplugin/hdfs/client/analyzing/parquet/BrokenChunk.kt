/*
 * A Chunk carrying an index, a byte offset and a missed length.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

internal data class BrokenChunk(val index: Int, val offset: Long, val missedLength: Int) : Chunk
